/*
 * Serves the two pages of the example: the handler for /example fills the model with a user name,
 * two plants, a time span and a success alert, and the handler for /bad returns a view whose tag
 * has an unusable attribute. Each returned string is the name of a JSP under /WEB-INF/jsp.
 */
package co.melnoria.plantview.taglibs.example;

import co.melnoria.components.annotations.web.RestEndpoint;
import co.melnoria.plantview.taglibs.smartadmin.tags.general.AlertMessageTag;
import co.melnoria.plantview.taglibs.smartadmin.tags.general.AlertTag.AlertMessageFactory;

import java.util.Date;
import java.util.List;

import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * The pages of the example: <code>/example</code> uses a tag of each family, <code>/bad</code> a tag with a bad attribute.
 */
@RestEndpoint
public class ExampleController {

	@GetMapping("/example")
	public String example(Model model) {
		model.addAttribute("user", "Ada");
		model.addAttribute("plants", List.of(new Plant(1, "Pump station", "Bremen"), new Plant(2, "Cooling tower", "Genoa")));
		// The start is time zero, so the span below is exactly the value of end.
		model.addAttribute("start", new Date(0));
		// 90 × 60,000 + 5,000 = 5,405,000 ms, that is 1 h 30 min 5 s; the test expects it written
		// as "90 minutes" and as 1h30'05".
		model.addAttribute("end", new Date(90 * 60_000 + 5_000));
		// Stored under the name held in AlertMessageTag's constant; the test expects it rendered
		// as a success alert headed "Saved".
		model.addAttribute(AlertMessageTag.ALERT_MESSAGE_ATTRIBUTE_NAME,
				AlertMessageFactory.success("Saved", "The plant list is up to date."));
		return "example";
	}

	@GetMapping("/bad")
	public String bad() {
		return "bad";
	}

	/**
	 * Public getters give the page access to id, name and site; the test expects the JSON output
	 * to use these three keys in this order.
	 */
	public static class Plant {

		private final int id;
		private final String name;
		private final String site;

		Plant(int id, String name, String site) {
			this.id = id;
			this.name = name;
			this.site = site;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSite() {
			return site;
		}
	}
}
