/*
 * Estimates this process's CPU usage by running top once for the current pid and reading one
 * column of the matching row. That value is divided by the number of cpuN entries counted under
 * /sys/devices/system/cpu. The core count is taken once, in the constructor. Each getCpuUsage call
 * starts a new top process and turns negative results into zero, while getCpuLoad always reports
 * zero.
 */
package com.sankuai.meituan.mtliveqos.utils.cpu;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUsageReader implements CpuUsageProvider {
    private static final String logTag = "MtliveQosCpuUsageProvid";
    /**
     * Starts at 1, and the constructor replaces it with a count that is itself at least 1.
     */
    private int coreCount = 1;

    CpuUsageReader() {
        coreCount = countCpuCores();
    }

    @Override
    public float getCpuUsage() {
        float occupy = readProcessCpuUsage();
        // Parse failures come back as -1, so callers get 0 instead.
        return occupy < 0 ? 0 : occupy;
    }

    @Override
    public float getCpuLoad() {
        return 0;
    }

    private float readProcessCpuUsage(){
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("top -n 1 -p " + android.os.Process.myPid());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String result = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The first line whose text contains the pid digits is taken as the process row.
                if (line.contains(android.os.Process.myPid() + "")) {
                    result = line;
                    break;
                }
            }
            if (result!= null) {
                // Drops everything before the pid, so the pid becomes field 0 and the column
                // positions below are fixed.
                result = result.substring(result.indexOf(String.valueOf(android.os.Process.myPid()))).trim();
                String[] temp = result.split("\\s+");
                if (temp.length < 12) {
                    return -1;
                }
                // Field 8 is split across cores, so 150.0 on 4 cores gives 37.5.
                return (float)((Double.parseDouble(temp[8]))/coreCount);
            }
        }catch(IOException ignore) {
            Log.e(logTag, "getProcessCpuUsage: ", ignore);
            // If top cannot be started or read, the result is 0 rather than -1.
            return 0;
        } catch (NumberFormatException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch(IOException ignore) {}
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached when no output line contained the pid.
        return -1;
    }

    /**
     * Returns (first - fifth) / first, reading the number before any % in fields 0 and 4. For
     * example, 80% and 20% give 0.75. Null input, fewer than 9 fields or unparsable numbers give
     * -1.
     */
    private float parseCpuLoad(String data){
        if (data==null) {
            return -1;
        }

        String[] sp = data.trim().split("\\s+");
        if (sp.length < 9) {
            return -1;
        }
        String tt = sp[0];
        String h = sp[4];
        String[] tmp1 = tt.split("%");
        String[] usr = h.split("%");
        float zong, yonghu;
        try {
            zong = Float.valueOf(tmp1[0]).floatValue();
            yonghu = Float.valueOf(usr[0]).floatValue();
        } catch (Exception e) {
            return -1;
        }
        float gg = (zong -yonghu)/zong;
        return gg;
    }

    private int countCpuCores() {
        // Accepts names made of "cpu" followed only by digits
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (name.startsWith("cpu")) {
                    // The scan begins just past the "cpu" prefix, so "cpu0" passes, "cpufreq"
                    // fails, and a bare "cpu" also passes.
                    for (int i = 3; i < name.length(); i++) {
                        if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        }

        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(new CpuFilter());
        // No matches falls back to 1, which keeps the divisor in readProcessCpuUsage nonzero.
        return files.length == 0 ? 1 : files.length;
    }
}
