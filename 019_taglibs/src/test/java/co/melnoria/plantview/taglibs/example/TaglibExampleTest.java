package co.melnoria.plantview.taglibs.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.plantview.taglibs.security.ExpressionParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Starts the {@link TaglibExample} on a free port of 127.0.0.1 and reads the HTML that the tags wrote.
 */
class TaglibExampleTest {

	private static Tomcat tomcat;

	@BeforeAll
	static void start() throws Exception {
		tomcat = TaglibExample.start(0);
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	@Test
	void examplePageHasTheOutputOfEachTagFamily() throws Exception {
		HttpResponse<String> response = get("/example");
		assertEquals(200, response.statusCode(), response.body());
		assertContains(response.body(), List.of(
				// i18n: tag and functions
				"<html lang=\"en_US\" dir=\"ltr\">", "<title>PlantView tag library</title>",
				"<p>Hello Ada, here are your 2 plants.</p>", "Checked 1 Jan 1970",
				// general
				"90 minutes", "1h30'05\"",
				"Manual: <a href=\"https://melnoria.co/plantview\" target=\"_blank\">https://melnoria.co/plantview</a> &amp; more",
				// picture
				"<img alt=\"Ada\" title=\"Ada\" src=\"/pictures/image/7/picture\">",
				// menu: the settings entry needs ROLE_ADMIN
				"<li class=\"active \"><a href=\"/example\">Overview</a></li><li class=\"\"><a href=\"/pumps\">Pumps</a></li>",
				"<ol class=\"breadcrumb\"><li><a href=\"/example\">PlantView</a></li><li><a href=\"javascript:void(0)\">Plants</a></li>",
				// smartadmin widgets, data table, language, popover and tooltip (content attribute or child tag)
				"<div id=\"wid-plants\" class=\"jarviswidget jarviswidget-color-darken plants\" data-widget-colorbutton=\"false\"",
				"<header><span class=\"widget-icon\"><i class=\"fa fa-industry\"></i></span><h2>Plants</h2></header>",
				"<div class=\"widget-body\">", "<div class=\"widget-footer\">",
				"<table id=\"plant-table\" class=\"table table-bordered table-hover\"><thead><tr><th>Name</th>",
				"<tr data-site=\"Bremen\"><td>Pump station</td><td>Bremen</td></tr>",
				"<li class=\"active\"><a href=\"?language=en_US\"><img src=\"/img/blank.gif\" class=\"flag flag-us\" alt=\"English\"> English</a></li>",
				"<a class=\"\" href=\"#what\" data-parent=\"#faq\" data-toggle=\"collapse\">What is PlantView?</a>",
				"<div id=\"what\" class=\"panel-collapse collapse in\"><div class=\"panel-body\">It documents industrial plants.</div></div>",
				"<a rel=\"popover-hover\" data-placement=\"top\" data-original-title=\"Tip\" data-content=\"Pick a plant\">Help</a>",
				"<a rel=\"popover\" data-placement=\"top\" data-content=\"Ask the site\">Contact</a>",
				"<a rel=\"tooltip\" data-placement=\"bottom\">Pumps</a>",
				// alerts and icons
				"<div class=\"alert alert-success fade in\"><button class=\"close\" data-dismiss=\"alert\">&times;</button><strong>Saved</strong> The plant list is up to date.</div>",
				"<div class=\"alert alert-warning alert-block\"><a class=\"close\" href=\"#\" data-dismiss=\"alert\">&times;</a><i class=\"fa fa-warning fa-fw  \"></i><h4 class=\"alert-heading\">Maintenance</h4> The Genoa site is offline on Sunday.</div>",
				"<i class=\"fa fa-check fa-fw  \"></i>",
				// input, with a security tag that needs no login
				"<select class=\"form-control\" name=\"plant\" data-live-search=\"true\"><option value=\"1\">Pump station</option><option value=\"2\" selected=\"selected\">Cooling tower</option></select>",
				"<input type=\"checkbox\" name=\"active\" checked=\"checked\">",
				// json
				"var plants = [{\"id\":1,\"name\":\"Pump station\",\"site\":\"Bremen\"},{\"id\":2,\"name\":\"Cooling tower\",\"site\":\"Genoa\"}], site = 'Genoa';"));
		assertTrue(!response.body().contains("Settings") && !response.body().contains("Delete"),
				"the entries for ROLE_ADMIN are left out without a login");
	}

	@Test
	void anyRolesLetsInAUserWithOneOfTheRoles() {
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("Ada", null, "ROLE_USER"));
		try {
			assertTrue(ExpressionParser.parse("anyRoles('ROLE_ADMIN','ROLE_USER')").evaluate(null));
			assertFalse(ExpressionParser.parse("anyRoles('ROLE_ADMIN','ROLE_EDITOR')").evaluate(null));
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	@Test
	void badScopeShowsTheErrorOfTheSetTag() throws Exception {
		HttpResponse<String> response = get("/bad");
		assertEquals(500, response.statusCode());
		assertContains(response.body(), List.of("/WEB-INF/jsp/bad.jsp] at line [2]",
				"java.lang.IllegalArgumentException: Bad scope galaxy"));
	}

	private static HttpResponse<String> get(String path) throws Exception {
		URI uri = URI.create("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + path);
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static void assertContains(String html, List<String> fragments) {
		for (String fragment : fragments) {
			assertTrue(html.replace("&#47;", "/").contains(fragment), () -> "missing " + fragment + " in\n" + html);
		}
	}
}
