/*
 * Computes the difference between two dates in a chosen unit. It either stores the result as a
 * page attribute under var or prints it, as a plain number or as hours, minutes and seconds. Both
 * dates default to the same instant, so an unset pair gives zero. All fields return to these
 * defaults after each call.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.components.time.TimeUtils;

import java.io.IOException;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class TimeDiffTag extends SimpleTagSupport {
    /**
     * The unit that decides which TimeUtils call doTag makes.
     */
    public enum Range{
        millis,days,hours,minutes,seconds
    }

    private Date from = new Date();
    /**
     * Copies from, so the default pair is equal and gives a difference of 0.
     */
    private Date to = new Date(from.getTime());
    private Range range = Range.days;
    private Boolean pretty;
    private String var;

    public TimeDiffTag() {
        super();
    }

    public void setFrom(Date from){
        this.from = from;
    }

    public void setTo(Date to){
        this.to = to;
    }

    public void setRange(Range range){
        this.range = range;
    }

    public void setPretty(Boolean pretty){
        this.pretty = pretty;
    }

    public void setVar(String var){
        this.var = var;
    }

    @Override
    public void doTag() throws JspException, IOException {
        try
        {
            // A null date stores a null attribute when var is set (which removes it under the JSP
            // API), and prints nothing otherwise.
            if(from == null || to == null)
            {
                if(var != null)
                    setValueToVar(null);
                return;
            }

            if(range == null) range = Range.days;
            long diff = 0;
            // Sign and rounding come from TimeUtils, which is always called with the arguments in
            // the order from, to.
            switch (range){
                case millis:
                    diff = TimeUtils.millisBetween(from, to);
                    break;
                case days:
                    diff = TimeUtils.daysBetween(from, to);
                    break;
                case hours:
                    diff = TimeUtils.hoursBetween(from, to);
                    break;
                case minutes:
                    diff = TimeUtils.minutesBetween(from, to);
                    break;
                case seconds:
                    diff = TimeUtils.secondsBetween(from, to);

            }
            // var takes precedence over printing, and pretty is then ignored. The result is stored
            // boxed as a Long.
            if(var != null) {
                setValueToVar(diff);
            } else{
                if (pretty !=null && pretty) {
                    // Pretty output always works in seconds, recomputing when another unit was
                    // chosen, and drops the sign through Math.abs.
                    if (!range.equals(Range.seconds))
                        diff = TimeUtils.secondsBetween(from, to);
                    getJspContext().getOut().print(prettify(Math.abs(diff)));
                } else {
                    getJspContext().getOut().print(diff);
                }
            }
        } finally {
            recycle();
        }

    }

    /**
     * Casts the context to PageContext and stores the value in page scope.
     */
    private void setValueToVar(Long diff){
        ((PageContext) getJspContext())
                .setAttribute(var,diff);
    }

    /**
     * Example: 3725 gives h=1, m=2, s=5, so 1h02'05". 125 gives 02'05", and 7 gives 07".
     */
    private String prettify(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = seconds / 3600;

        if (h > 0) {
            return String.format("%dh%02d'%02d\"", h, m, s);
        } else if (m > 0) {
            return String.format("%02d'%02d\"", m, s);
        } else if (s >= 0) {
            return String.format("%02d\"", s);
        }
        return "";
    }

    /**
     * Resets both dates to one shared new instant and all other fields to their defaults.
     */
    private void recycle(){
        from = new Date();
        to = new Date(from.getTime());
        pretty = null;
        var = null;
        range = Range.days;
    }
}
