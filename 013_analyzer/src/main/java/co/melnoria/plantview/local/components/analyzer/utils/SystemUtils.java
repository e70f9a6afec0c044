/*
 * Reports available and total memory in MiB through the OSHI hardware probe and turns such a
 * figure into a -Xmx JVM argument. When the architecture name lacks "64", both memory methods skip
 * the probe and return a fixed 999.
 */
package co.melnoria.plantview.local.components.analyzer.utils;

import co.melnoria.components.sysprocess.java.JavaCommandFactory;

import oshi.SystemInfo;

public class SystemUtils {

    public static final String ARCHITECTURE = System.getProperty("os.arch");

    /**
     * Matches any os.arch value containing "64", such as "amd64" or "aarch64".
     */
    public static final boolean IS_64 = ARCHITECTURE.indexOf("64") > -1;

    public static final boolean IS_32 = !IS_64;


    public static long getAvailableMemory() {
        if (IS_64) {
            SystemInfo systemInfo = new SystemInfo();
            long phis = systemInfo.getHardware().getMemory().getAvailable();
            // Free swap is total minus used, so the result counts both unused RAM and unused swap.
            long swap = systemInfo.getHardware().getMemory().getVirtualMemory().getSwapTotal() - systemInfo.getHardware().getMemory().getVirtualMemory().getSwapUsed();
            return compute(phis, swap);
        }else{
            return 999;
        }
    }

    public static long getTotalMemory() {
        if (IS_64) {
            SystemInfo systemInfo = new SystemInfo();
            long phis = systemInfo.getHardware().getMemory().getTotal();
            // Swap is left out, so the total reflects physical RAM only.
            long swap = 0;
            return compute(phis, swap);
        }else{
            return 999;
        }
    }

    public static JavaCommandFactory.Argument getAvailableXmX(){
        long available = getAvailableMemory();
        return getXmX(available);
    }

    /**
     * The value is written as megabytes, so 2048 yields -Xmx with the value "2048m".
     */
    public static JavaCommandFactory.Argument getXmX(long memory){
        return new JavaCommandFactory.Argument("-Xmx", memory+"m");
    }

    // Sums physical and swap bytes and converts the result to MiB.
    private static long compute(long phis, long swap){
        // For example, 3 GiB of RAM plus 1 GiB of swap is 4294967296 bytes, giving 4096; any
        // remainder below one MiB is dropped.
        long total = (phis+swap)/1048576;
        return total;
    }
}
