/*
 * Holds the constants that DimenGenerator reads: the output folder, the 375 design width used to
 * divide the target width, the -500 to 700 px range of generated entries, the 600 large-screen
 * width threshold and its 0.75 scale factor.
 */
package com.sankuai.mstore;

final class DimenConfig {

    /**
     * The constructor is private, so the class only holds static constants.
     */
    private DimenConfig() {
        //no instance
    }

    /**
     * 生成dimens的输出路径
     * */
    public static final String RES_PATH = "./widget/src/main/res";

    /** 设计稿宽 */
    public static final int DESIGN_WIDTH = 375;

    /**
     * 生成px_dp的最大值
     * */
    public static final int MAX_PX = 700;
    /**
     * 支持的负数范围
     * */
    public static final int MIN_PX = -500;
    /**
     * 资源生成的步长间隔
     * */
    public static final int PX_INTERVAL = 100;

    /**
     * 持久化px_dp时候，对于输出的float值进行四舍五入
     * */
    public static final int ROUNDING_BASE = 5;

    /**
     * 大屏阈值
     * */
    public static final int LARGE_SCREEN_SW = 600;

    /**
     * 大屏生成dp时候的缩放 系数
     * */
    public static final float LARGE_SCREEN_SCALE = 0.75f;


    /** 生成resource的配置 */
    public static final int[] RES_CONFIGS = {
    };

}
