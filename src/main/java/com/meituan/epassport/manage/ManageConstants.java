/*
 * Shared intent extra keys, request codes and fragment tags for the management screens.
 */
package com.meituan.epassport.manage;

public class ManageConstants {

    /**
     * Extra keys under which ManageNavigator.openModifyPasswordWithTips passes its two tip
     * strings, either of which may be null.
     */
    public static final String FIRST_TIPS_KEY = "first_tips";

    public static final String SECOND_TIPS_KEY = "second_tips";

    public static final int REQUEST_CODE_PRIMARY = 1069;

    public static final int REQUEST_CODE_SECONDARY = 1070;

    public static final String FIND_MANAGER_ACCOUNT_FRAGMENT_TAG = "FindManagerAccountFragment";

    public static final String OPERATOR_AUTHENTICATION_FRAGMENT_TAG = "OperatorAuthenticationFragment";

    public static final String SUBMIT_QUALIFICATION_FRAGMENT_TAG = "SubmitQualificationFragment";

    public static final String CHECKING_FRAGMENT_TAG = "CheckingFragment";

}
