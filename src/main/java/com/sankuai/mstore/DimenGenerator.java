/*
 * Generates Android dimens-sw.xml resource files that map design-draft pixel values to dp values.
 * generate calls writeDimens once with a non-null desc for each width in RES_CONFIGS, then once
 * with a null desc for the default values folder at the design width. writeDimens computes a scale
 * of width divided by 375, reduced by 0.75 at widths of 600 and above. It builds the whole XML
 * document in a StringBuilder, then prints it to a file in one write. The constructor creates the
 * resource root first, because writeDimens only creates the last folder level.
 */
package com.sankuai.mstore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 屏幕适配方案代码生成类, 根据为dimens生成值resource文件
 */
public final class DimenGenerator {

    /**
     * {0} is replaced with the name suffix and {1} with the formatted dp number. For example,
     * {0}=12 and {1}=12.00 give a px_12 entry of 12.00dp.
     */
    private static final String pxItemTemplate = "    <" + "dimen name=\"px_" + "{0}" + "\">" + "{1}dp" + "</dimen>\n";
    private static final String spItemTemplate = "    <" + "dimen name=\"sp_" + "{0}" + "\">" + "{1}sp" + "</dimen>\n";

    /**
     * Run as a plain Java program to regenerate the resource files.
     */
    public static void main(String[] args) {
        new DimenGenerator().generate();
    }

    /**
     * mkdir creates only the last path level, so the ./widget/src/main parent must already exist
     * relative to the working directory.
     */
    private DimenGenerator() {
        File file = new File(DimenConfig.RES_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void generate(){
        for (int sw : DimenConfig.RES_CONFIGS) {
            writeDimens(sw, String.format("", sw));
        }
        // For the default file sw equals the design width, so dpScale is exactly 1.0 and px_N maps
        // to N dp.
        writeDimens(DimenConfig.DESIGN_WIDTH, null);
    }

    /**
     * Builds and writes one dimens-sw.xml for the given width. A null desc selects the plain
     * values folder and adds a header comment listing the configuration.
     */
    private void writeDimens(int sw, String desc){

        // 设计稿尺寸换算宽度规则 : 如 85px * dpScale = ? dp
        float dpScale = 1.0f * sw / DimenConfig.DESIGN_WIDTH;
        // 如果是大屏幕设备 使用缩放系数(小于1) 减小元素尺寸
        if (sw >= DimenConfig.LARGE_SCREEN_SW) {
            // Example: sw 720 gives 720/375 = 1.92, then 1.92 × 0.75 = 1.44, so px_100 becomes
            // 144.00dp.
            dpScale *= DimenConfig.LARGE_SCREEN_SCALE;
        }

        StringBuilder data = new StringBuilder();
        data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        data.append("<resources xmlns:tools=\"http://schemas.android.com/tools\" tools:ignore=\"UnusedResources, ResourceName\">\n");
        // Only the default file carries the header with the configuration constants.
        if(desc == null){
            data.append("\n    <!--").append("DEFAULT_VALUE: ")
                    .append(DimenConfig.DESIGN_WIDTH).append("-->")
                    .append("")
                    .append(DimenConfig.MAX_PX).append("-->")
                    .append("")
                    .append(DimenConfig.MIN_PX).append("-->")
                    .append("")
                    .append(DimenConfig.PX_INTERVAL).append("-->")
                    .append("")
                    .append(DimenConfig.ROUNDING_BASE).append("-->")
                    .append("\n    <!--").append("LARGE_SCREEN_SW: ")
                    .append(DimenConfig.LARGE_SCREEN_SW).append("-->")
                    .append("\n    <!--").append("LARGE_SCREEN_SCALE: ")
                    .append(DimenConfig.LARGE_SCREEN_SCALE).append("-->")
                    .append("").append(describeResConfigs()).append("-->")
                    .append("\n");
        }

        // dp_scale is stored as a string resource holding the float's text form, for example 1.0
        // in the default file. is_large_screen repeats the same threshold test as the scale step.
        data.append("    <string name=\"dp_scale\">").append(dpScale).append("</string>\n");
        data.append("    <bool name=\"is_large_screen\">").append(sw >= DimenConfig.LARGE_SCREEN_SW).append("</bool>\n");
        // The 0.00 pattern always prints exactly two decimals with HALF_UP rounding. For example,
        // 0 prints as 0.00 and 144 prints as 144.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        data.append("");
        // px_half_1, px_half_3 and px_half_5 stand for 0.5, 1.5 and 2.5 px. At scale 1.0 they come
        // out as 0.50dp, 1.50dp and 2.50dp.
        data.append(pxItemTemplate.replace("{0}", "half_" + 1).replace("{1}", decimalFormat.format(0.5 * dpScale)));
        data.append(pxItemTemplate.replace("{0}", "half_" + 3).replace("{1}", decimalFormat.format(1.5 * dpScale)));
        data.append(pxItemTemplate.replace("{0}", "half_" + 5).replace("{1}", decimalFormat.format(2.5 * dpScale)));

        data.append("");
        // Writes px_0 through px_700 inclusive, one entry per whole pixel, for 701 entries in all.
        for (int pxValue = 0; pxValue <= DimenConfig.MAX_PX; pxValue++) {
            String dpValue = decimalFormat.format((pxValue * dpScale));
            data.append(pxItemTemplate.replace("{0}", pxValue +"").replace("{1}", dpValue));
        }

        data.append("");
        // Negative values run from -1 down to -500 inclusive and are named minus_ plus the
        // absolute value, because resource names cannot contain a hyphen. For example, -20 at
        // scale 1.0 gives px_minus_20 = -20.00dp.
        for (int pxValue = -1; pxValue >= DimenConfig.MIN_PX; pxValue--) {
            String dpValue = decimalFormat.format((pxValue * dpScale));
            data.append(pxItemTemplate.replace("{0}", "minus_" + Math.abs(pxValue)).replace("{1}", dpValue));
        }

        data.append("").append("\n</resources>");

        // A null desc writes into values; any other desc writes into values- followed by desc.
        String destFolderName = desc == null ? "values":("values-" + desc);
        File destFolderFile = new File(DimenConfig.RES_PATH + File.separator + destFolderName);
        if (!destFolderFile.exists()) {
            destFolderFile.mkdir();
        }
        //write to file.
        File file = new File(destFolderFile.getAbsolutePath(), "dimens-sw.xml");
        // A FileNotFoundException is only printed, so that file stays unwritten and generate goes
        // on with the next width. The finally block closes the writer, which also flushes the
        // text.
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new FileOutputStream(file));
            printWriter.print(data.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    /**
     * Joins RES_CONFIGS as resConfigs followed by the comma-separated widths, for the header
     * comment. An empty array yields an empty string.
     */
    private String describeResConfigs() {
        StringBuilder sb = new StringBuilder();
        for (int sw : DimenConfig.RES_CONFIGS) {
            if (sb.length() == 0) {
                sb.append("resConfigs ");
            } else {
                sb.append(", ");
            }
            sb.append("").append(sw).append("");
        }
        return sb.toString();
    }

}
