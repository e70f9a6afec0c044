package co.melnoria.components.sysprocess.java;

import co.melnoria.components.env.Environment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command line starting a Java program with the <code>java</code> executable of the running JVM:
 * <code>java [debug agent] [jvm args] [-cp classpath] mainClass [main args]</code>.
 */
public final class JavaCommandFactory {

	public static JavaBuilder builder() {
		return new JavaBuilder();
	}

	/**
	 * The <code>java</code> executable of the running JVM.
	 */
	static String javaExecutable() {
		return Paths.get(System.getProperty("java.home"), "bin", Environment.isWindows() ? "java.exe" : "java").toString();
	}

	public static class JavaBuilder {
		private final List<Argument> jvmArgs = new ArrayList<>();
		private final List<Argument> mainArgs = new ArrayList<>();
		private String mainClass;
		private String classPath;
		private Integer debugPort;

		public JavaBuilder jvmArg(Argument argument) {
			jvmArgs.add(argument);
			return this;
		}

		public JavaBuilder mainArg(Argument argument) {
			mainArgs.add(argument);
			return this;
		}

		public JavaBuilder mainClass(String mainClass) {
			this.mainClass = mainClass;
			return this;
		}

		/**
		 * @param classPath the class path, <code>null</code> for none
		 */
		public JavaBuilder classPath(String classPath) {
			this.classPath = classPath;
			return this;
		}

		/**
		 * @param debugPort port of a JDWP agent waiting for a debugger before starting, <code>null</code> for none
		 */
		public JavaBuilder debug(Integer debugPort) {
			this.debugPort = debugPort;
			return this;
		}

		public String[] build() {
			List<String> command = new ArrayList<>();
			command.add(javaExecutable());
			if (debugPort != null) {
				command.add("-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=" + debugPort);
			}
			jvmArgs.forEach(a -> command.add(a.value));
			if (classPath != null) {
				command.add("-cp");
				command.add(classPath);
			}
			command.add(mainClass);
			mainArgs.forEach(a -> command.add(a.value));
			return command.toArray(new String[0]);
		}
	}

	/**
	 * One argument of the command line, e.g. <code>--stdin</code>, <code>-Xmx4096m</code>, <code>-Dname=value</code>.
	 */
	public static class Argument {
		private final String value;

		public Argument(String name) {
			this.value = name;
		}

		/**
		 * @param name e.g. <code>-Xmx</code>
		 * @param value written right after the name, e.g. <code>4096m</code>
		 */
		public Argument(String name, String value) {
			this.value = name + value;
		}

		public static ArgumentBuilder builder(String name) {
			return new ArgumentBuilder(name);
		}
	}

	public static class ArgumentBuilder {
		private final String name;
		private boolean property;
		private String value = "";

		ArgumentBuilder(String name) {
			this.name = name;
		}

		/** The argument is a system property: <code>-Dname</code>. */
		public ArgumentBuilder property() {
			this.property = true;
			return this;
		}

		/** Appends <code>=value</code>. */
		public ArgumentBuilder equalsTo(String value) {
			this.value = "=" + value;
			return this;
		}

		/** Appends the value right after the name. */
		public ArgumentBuilder with(String value) {
			this.value = value;
			return this;
		}

		public Argument build() {
			return new Argument(property ? "-D" + name : name, value);
		}
	}

	private JavaCommandFactory() {
	}
}
