package co.melnoria.plantview.taglibs.smartadmin.jarviswidget;

/**
 * This Interface makes sense to make it later more visible that this Component allows additional widgets.
 * 
 *
 */
public interface IsWidget 
	extends HasToolbar{

}
