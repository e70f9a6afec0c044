/*
 * Immutable-looking set of analysis switches and a thread count, built through Builder or
 * withDefaults. Every flag defaults to false and the thread count to 1. doDeleteMissing and
 * doCleanPluginFolder apply their flag only when complete is also set, while the isXxx getters
 * return the raw values.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

public class AnalysisOptions {
	
	private boolean complete;
	private boolean deleteMissing;
	private boolean cleanPluginFolder;
	private boolean scanModule;
	/**
	 * Default used by both withDefaults and a builder whose numberOfThreads is never called.
	 */
	private int numberOfThreads = 1;
	
	public boolean isComplete() {
		return complete;
	}
	public boolean isDeleteMissing() {
		return deleteMissing;
	}
	/**
	 * Example: complete=true, deleteMissing=true gives true, while complete=false,
	 * deleteMissing=true gives false.
	 */
	public boolean doDeleteMissing() {
		return complete && deleteMissing;
	}
	public boolean isCleanPluginFolder() {
		return cleanPluginFolder;
	}
	public boolean doCleanPluginFolder() {
		return complete && cleanPluginFolder;
	}
	public boolean isScanModule() {
		return scanModule;
	}
	public int getNumberOfThreads() {
		return numberOfThreads;
	}
	public void setNumberOfThreads(int numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}
	/**
	 * Private so that instances come only from withDefaults or Builder.
	 */
	private AnalysisOptions() {}
	
	public static AnalysisOptions withDefaults() {
		return new AnalysisOptions();
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static class Builder{
		/**
		 * A single instance is created per builder and build returns it without copying, so setter
		 * calls after build, or a second build, change the same object.
		 */
		private AnalysisOptions instance;
		public Builder() {
			instance = new AnalysisOptions();
		}
		public Builder complete(boolean complete) {
			instance.complete = complete;
			return this;
		}
		public Builder notComplete() {
			return complete(false);
		}
		public Builder deleteMissing(boolean deleteMissing) {
			instance.deleteMissing = deleteMissing;
			return this;
		}
		public Builder noDeleteMissing() {
			return deleteMissing(false);
		}
		public Builder cleanPluginFolder(boolean cleanPluginFolder) {
			instance.cleanPluginFolder = cleanPluginFolder;
			return this;
		}
		public Builder noCleanPluginFolder() {
			return cleanPluginFolder(false);
		}
		public Builder scanModule(boolean scanModule) {
			instance.scanModule = scanModule;
			return this;
		}
		public Builder noScanModule() {
			return scanModule(false);
		}
		public Builder numberOfThreads(int numberOfThreads) {
			instance.numberOfThreads = numberOfThreads;
			return this;
		}
		public AnalysisOptions build() {
			return instance;
		}
	}
	

	/**
	 * numberOfThreads is left out of the printed form.
	 */
	@Override
	public String toString() {
		return "AnalysisOptions [complete=" + complete + ", deleteMissing=" + deleteMissing + ", cleanPluginFolder="
				+ cleanPluginFolder + ", scanModule=" + scanModule + "]";
	}

}
