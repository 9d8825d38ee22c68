/*
 * Holds the literal string ids used to tag statistics events: two key names, page ids, and control
 * ids for exposure and click. The class has only public static final String fields and no methods.
 * Each constant name repeats the middle part of its literal in upper case, with a prefix that
 * tells the kind of id.
 */
package com.sankuai.erp.mstore.business.statistic;

/**
 * 埋点标识：cid 为页面标识（c_ 开头），bid 为控件标识（b_ 开头，_mv 为曝光，_mc 为点击）。
 */

public class TrackingIds {

    /**
     * The bare key words cid and bid, kept apart from the id values below.
     */
    public static final String CID_KEY = "cid";
    public static final String BID_KEY = "bid";

    /**
     * Every PAGE_ID_ constant is a c_eco_ literal with no suffix.
     */
    public final static String PAGE_ID_JRSIZ0EX = "c_eco_jrsiz0ex";

    /**
     * Every VIEW_ID_ literal ends in _mv and every CLICK_ID_ literal ends in _mc.
     */
    public final static String VIEW_ID_05RTN68O = "b_eco_05rtn68o_mv";
    public final static String CLICK_ID_HFF15MP0 = "b_eco_hff15mp0_mc";
    public final static String CLICK_ID_H81AWSLU = "b_eco_h81awslu_mc";
    public final static String CLICK_ID_1RR677JF = "b_eco_1rr677jf_mc";
    public final static String CLICK_ID_KFTPO2D3 = "b_eco_kftpo2d3_mc";
    public final static String CLICK_ID_LF1BFTVN = "b_eco_lf1bftvn_mc";
    public final static String CLICK_ID_BYTEZWHF = "b_eco_bytezwhf_mc";
    public final static String CLICK_ID_ROVFQ8P9 = "b_eco_rovfq8p9_mc";
    public final static String CLICK_ID_6G58VGWY = "b_eco_6g58vgwy_mc";
    public final static String CLICK_ID_0DSW6HRP = "b_eco_0dsw6hrp_mc";
    public final static String CLICK_ID_W4D1160A = "b_eco_w4d1160a_mc";
    public final static String CLICK_ID_8D7R9HP1 = "b_eco_8d7r9hp1_mc";
    public final static String CLICK_ID_75QTHBEE = "b_eco_75qthbee_mc";
    public final static String CLICK_ID_3AT5AT0M = "b_eco_3at5at0m_mc";

    public final static String CLICK_ID_GNWVR0S6 = "b_eco_gnwvr0s6_mc";
    public final static String CLICK_ID_8SK81L79 = "b_eco_8sk81l79_mc";
    public final static String CLICK_ID_Y27NUDLW = "b_eco_y27nudlw_mc";

    /**
     * Pairs such as these share the same middle part and differ only in the _mv or _mc suffix and
     * the name prefix.
     */
    public final static String VIEW_ID_JZ4RTZZL = "b_eco_jz4rtzzl_mv";
    public final static String CLICK_ID_JZ4RTZZL = "b_eco_jz4rtzzl_mc";
    /**
     * Its click counterpart CLICK_ID_OPOU4UQ9 is declared further down; declaration order has no
     * effect, since constants are referenced by name.
     */
    public final static String VIEW_ID_OPOU4UQ9 = "b_eco_opou4uq9_mv";

    /**
     * Two page ids declared together among the control ids; like all the page ids, they are for
     * the cid argument of the Tracker writers.
     */
    public final static String PAGE_ID_C6KF9VFR = "c_eco_c6kf9vfr";
    public final static String PAGE_ID_34O7DIVY = "c_eco_34o7divy";

    public final static String CLICK_ID_64ZAWG7B = "b_eco_64zawg7b_mc";
    public final static String VIEW_ID_53V8EM59 = "b_eco_53v8em59_mv";
    public final static String CLICK_ID_TCB1ERNK = "b_eco_tcb1ernk_mc";
    public final static String CLICK_ID_WU8FZ05F = "b_eco_wu8fz05f_mc";
    public final static String VIEW_ID_KT31L1SQ = "b_eco_kt31l1sq_mv";

    public final static String CLICK_ID_LOIQ36O6 = "b_eco_loiq36o6_mc";
    public final static String VIEW_ID_I8YJC88V = "b_eco_i8yjc88v_mv";
    public final static String CLICK_ID_GRFDK0SZ = "b_eco_grfdk0sz_mc";

    public final static String CLICK_ID_9O4VWKQ9 = "b_eco_9o4vwkq9_mc";
    public final static String VIEW_ID_HBKVU3VS = "b_eco_hbkvu3vs_mv";

    public final static String CLICK_ID_XPSULILI = "b_eco_xpsulili_mc";
    public final static String CLICK_ID_L486670R = "b_eco_l486670r_mc";
    public final static String CLICK_ID_GLR3OWZ5 = "b_eco_glr3owz5_mc";
    public final static String CLICK_ID_GR4OPGGJ = "b_eco_gr4opggj_mc";
    public final static String CLICK_ID_K475GIDZ = "b_eco_k475gidz_mc";
    public final static String CLICK_ID_481ND7SJ = "b_eco_481nd7sj_mc";

    /**
     * The click half of the OPOU4UQ9 pair whose exposure id appears above.
     */
    public final static String CLICK_ID_OPOU4UQ9 = "b_eco_opou4uq9_mc";

    public final static String VIEW_ID_J3X2SXGZ = "b_eco_j3x2sxgz_mv";
    public final static String CLICK_ID_J3X2SXGZ = "b_eco_j3x2sxgz_mc";

    public final static String VIEW_ID_8GV3JH30 = "b_eco_8gv3jh30_mv";
    public final static String CLICK_ID_8GV3JH30 = "b_eco_8gv3jh30_mc";

    public final static String VIEW_ID_RKWD5HF9 = "b_eco_rkwd5hf9_mv";
    public final static String CLICK_ID_RKWD5HF9 = "b_eco_rkwd5hf9_mc";

    /**
     * Page ids such as this one are placed next to control ids; grouping by blank lines has no
     * effect at run time.
     */
    public final static String PAGE_ID_M1MKHMWT = "c_eco_m1mkhmwt";

    public final static String VIEW_ID_YV2AN4GR = "b_eco_yv2an4gr_mv";
    public final static String CLICK_ID_33PSWQFD = "b_eco_33pswqfd_mc";
    public final static String CLICK_ID_GS14SFDA = "b_eco_gs14sfda_mc";

    public final static String VIEW_ID_8MHTE54M = "b_eco_8mhte54m_mv";

    public final static String CLICK_ID_89UEH5P3 = "b_eco_89ueh5p3_mc";
    public final static String CLICK_ID_NPDHUGLW = "b_eco_npdhuglw_mc";
    public final static String PAGE_ID_MEK24X9H = "c_eco_mek24x9h";

    public final static String VIEW_ID_6N66TXP7 = "b_eco_6n66txp7_mv";
    public final static String CLICK_ID_EV4Y6L08 = "b_eco_ev4y6l08_mc";
    public final static String CLICK_ID_TTPTPKDK = "b_eco_ttptpkdk_mc";
    public final static String PAGE_ID_AYSO6M2Y = "c_eco_ayso6m2y";

    public final static String CLICK_ID_FXYKQ1QR = "b_eco_fxykq1qr_mc";
    public final static String CLICK_ID_HKHDQIOQ = "b_eco_hkhdqioq_mc";
    public final static String CLICK_ID_CVZGE1HZ = "b_eco_cvzge1hz_mc";

    public final static String PAGE_ID_1VN5JAGJ = "c_eco_1vn5jagj";

    public final static String VIEW_ID_LCAIAD8D = "b_eco_lcaiad8d_mv";
    public final static String CLICK_ID_RZD6OIGK = "b_eco_rzd6oigk_mc";
    public final static String CLICK_ID_K0XB9HXL = "b_eco_k0xb9hxl_mc";

    public final static String CLICK_ID_KC2K3IL1 = "b_eco_kc2k3il1_mc";
    public final static String CLICK_ID_MAJ4KYBV = "b_eco_maj4kybv_mc";
    public final static String CLICK_ID_CD8IMW9K = "b_eco_cd8imw9k_mc";
    public final static String CLICK_ID_PYUR51D2 = "b_eco_pyur51d2_mc";
    public final static String CLICK_ID_FOK3KM82 = "b_eco_fok3km82_mc";
    public final static String CLICK_ID_ME6W9V5K = "b_eco_me6w9v5k_mc";

    public final static String CLICK_ID_69J3UCSF = "b_eco_69j3ucsf_mc";
    public final static String CLICK_ID_R539Q57Z = "b_eco_r539q57z_mc";
    public final static String VIEW_ID_O1UCD6LT = "b_eco_o1ucd6lt_mv";
    public final static String CLICK_ID_O1UCD6LT = "b_eco_o1ucd6lt_mc";
    public final static String CLICK_ID_IVBWC5FN = "b_eco_ivbwc5fn_mc";
    public final static String CLICK_ID_FMNYJ2M0 = "b_eco_fmnyj2m0_mc";
    public final static String CLICK_ID_Y5FSAKN6 = "b_eco_y5fsakn6_mc";
    public final static String CLICK_ID_G22QSM95 = "b_eco_g22qsm95_mc";
    public final static String CLICK_ID_48LIN4WW = "b_eco_48lin4ww_mc";
    public final static String CLICK_ID_8SYC3C0P = "b_eco_8syc3c0p_mc";
    public final static String CLICK_ID_AZ0A5Q89 = "b_eco_az0a5q89_mc";
    public final static String CLICK_ID_Q4H58PNI = "b_eco_q4h58pni_mc";
    public final static String CLICK_ID_M5NMCO89 = "b_eco_m5nmco89_mc";
    public final static String CLICK_ID_UZDNP8QB = "b_eco_uzdnp8qb_mc";
    public final static String VIEW_ID_M3OPPBTK = "b_eco_m3oppbtk_mv";
    public final static String VIEW_ID_LT7P2KUA = "b_eco_lt7p2kua_mv";
    public final static String CLICK_ID_LT7P2KUA = "b_eco_lt7p2kua_mc";

    /**
     * The last three pairs each declare the exposure and click ids for the same middle part.
     */
    public final static String VIEW_ID_6P2MZFLO = "b_eco_6p2mzflo_mv";
    public final static String CLICK_ID_6P2MZFLO = "b_eco_6p2mzflo_mc";
    public final static String VIEW_ID_BVW1KG2I = "b_eco_bvw1kg2i_mv";
    public final static String CLICK_ID_BVW1KG2I = "b_eco_bvw1kg2i_mc";
    public final static String VIEW_ID_WRCYKDZT = "b_eco_wrcykdzt_mv";
    public final static String CLICK_ID_WRCYKDZT = "b_eco_wrcykdzt_mc";


}
