/*
 * Suffixes, extensions and folder names used to locate recap files and their support folders.
 */
package co.melnoria.plantview.local.components.recapconverter.io;

public interface RecapCostants {
	
	String SUPPORT_SUFFIX = " Support";
	String  RCC_EXT = ".rcc";
	String  RCS_EXT = ".rcs";
	String  RCP_EXT = ".rcp";
	String  RCH_EXT = ".rch";
	String  SUPPORT_CACHE_FILES = "Temporary Cache Files";

}
