/*
 * Marks a class, kept at runtime, as a Spring controller; the @Controller meta-annotation lets
 * component scanning register it.
 */
package co.melnoria.components.annotations.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Controller;

@Target(value={ElementType.TYPE})
@Retention(value= RetentionPolicy.RUNTIME)
@Documented
@Controller
public @interface RestEndpoint {
    // Empty unless given.
    String value() default "";
}
