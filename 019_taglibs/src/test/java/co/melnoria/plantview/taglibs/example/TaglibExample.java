/*
 * Runs the example web application in an embedded Tomcat that listens only on the loopback
 * interface. start deploys the test resource folder example/webapp at the root context and adds a
 * servlet container initializer. That initializer registers a language filter on every path and a
 * Spring DispatcherServlet on "/". The Spring context is built from Config: messages, a locale
 * kept in the session, JSP views, and two interceptors (locale change and menu). main blocks on
 * the started server, while the test calls start with port 0 and stops the server itself.
 */
package co.melnoria.plantview.taglibs.example;

import co.melnoria.components.i18n.MessageSourceProvider;
import co.melnoria.components.i18n.domain.Language;
import co.melnoria.components.i18n.web.filter.LanguageAdapterFilter;
import co.melnoria.plantview.taglibs.menu.Menu;
import co.melnoria.plantview.taglibs.menu.MenuHandler;
import co.melnoria.plantview.taglibs.menu.MenuHandlerAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import javax.servlet.FilterRegistration;
import javax.servlet.ServletRegistration;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * The tag library in its host: embedded Tomcat 9 on 127.0.0.1, Spring MVC's {@link DispatcherServlet} with the
 * {@link ExampleController} and the JSPs of <code>example/webapp/WEB-INF/jsp</code>. Jasper finds the tag library
 * descriptors in <code>META-INF</code> of 019_taglibs on the class path.
 *
 * <p>Arguments: <code>[port]</code>, default {@value #DEFAULT_PORT}; the page is <code>http://127.0.0.1:port/example</code>.
 */
public class TaglibExample {

	public static final int DEFAULT_PORT = 8089;

	public static void main(String[] args) throws Exception {
		// A non-numeric first argument makes parseInt throw before anything starts.
		Tomcat tomcat = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		// The connector reports the port it actually bound, which differs from the argument when 0
		// asked for a free one.
		System.out.println("Open http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/example");
		// Blocks until Tomcat receives its shutdown command.
		tomcat.getServer().await();
	}

	/**
	 * @param port 0 for a free one
	 * @return the started Tomcat
	 */
	public static Tomcat start(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		// A fresh temporary base directory on each start, so two runs share no work files.
		tomcat.setBaseDir(Files.createTempDirectory("taglib-example").toString());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(port);
		// setHostname only names the virtual host; this connector property is what binds the
		// listener to the loopback address.
		tomcat.getConnector().setProperty("address", "127.0.0.1");

		// new File(URI) accepts only file: URIs, so this works only while the resources are a
		// directory on the class path, not inside a jar.
		File webapp = new File(TaglibExample.class.getResource("/example/webapp").toURI());
		Context context = tomcat.addWebapp("", webapp.getAbsolutePath());
		// Runs while the context starts, before any servlet is loaded, so the filter and the
		// dispatcher exist before the first request.
		context.addServletContainerInitializer((classes, servletContext) -> {
			FilterRegistration.Dynamic languages = servletContext.addFilter("languages", new LanguageAdapterFilter(List.of(
					new Language(Locale.US, "English", "flag flag-us"), new Language(Locale.GERMANY, "Deutsch", "flag flag-de"))));
			// A null dispatcher-type set means plain requests only; false puts this filter ahead
			// of filters declared in a deployment descriptor.
			languages.addMappingForUrlPatterns(null, false, "/*");

			AnnotationConfigWebApplicationContext spring = new AnnotationConfigWebApplicationContext();
			spring.register(Config.class);
			ServletRegistration.Dynamic dispatcher = servletContext.addServlet("dispatcher", new DispatcherServlet(spring));
			dispatcher.addMapping("/");
			// Loading on startup makes Spring build its context when Tomcat starts, so
			// configuration errors surface in start() rather than on the first request.
			dispatcher.setLoadOnStartup(1);
		}, null);
		tomcat.start();
		return tomcat;
	}

	/**
	 * Spring MVC: the controller, JSP views, messages, the locale from the parameter <code>language</code> and the menu.
	 */
	@Configuration
	@EnableWebMvc
	@ComponentScan(basePackageClasses = ExampleController.class)
	static class Config implements WebMvcConfigurer {

		@Bean
		public MessageSource messageSource() {
			ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
			messageSource.setBasename("example/messages");
			messageSource.setDefaultEncoding("UTF-8");
			return messageSource;
		}

		@Bean
		public MessageSourceProvider messageSourceProvider() {
			return new MessageSourceProvider();
		}

		@Bean
		public LocaleResolver localeResolver() {
			SessionLocaleResolver localeResolver = new SessionLocaleResolver();
			// Used until a request carries the language parameter; the test expects lang="en_US"
			// on a first visit.
			localeResolver.setDefaultLocale(Locale.US);
			return localeResolver;
		}

		@Bean
		public InternalResourceViewResolver viewResolver() {
			// The view name "example" resolves to /WEB-INF/jsp/example.jsp, and "bad" to
			// /WEB-INF/jsp/bad.jsp.
			return new InternalResourceViewResolver("/WEB-INF/jsp/", ".jsp");
		}

		@Override
		public void addInterceptors(InterceptorRegistry registry) {
			LocaleChangeInterceptor language = new LocaleChangeInterceptor();
			// Together with the session resolver, a request with ?language=<locale> switches the
			// session locale; the language tag's links carry this parameter.
			language.setParamName("language");
			registry.addInterceptor(language);

			// The plants entry has no path and so no matcher; MenuHandler marks it active only
			// through a child. On /example the overview child matches, which the test expects as
			// the active "Overview" item with "Pumps" inactive.
			Menu plants = new Menu("plants", null, 1).addChild(new Menu("overview", "/example", 1))
					.addChild(new Menu("pumps", "/pumps", 2));
			plants.setIcon("industry");
			Menu settings = new Menu("settings", "/settings", 2);
			// Without a login this expression is false, so MenuHandler drops the entry, and the
			// test asserts that "Settings" is absent.
			settings.setAuthorize("hasRole('ROLE_ADMIN')");
			MenuHandlerAdapter menu = new MenuHandlerAdapter();
			menu.setMenuHandler(new MenuHandler(List.of(plants, settings)));
			registry.addInterceptor(menu);
		}
	}
}
