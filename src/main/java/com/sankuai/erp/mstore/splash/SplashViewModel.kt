/*
 * Extends LoginViewModel without adding behavior; it defines only a log tag.
 */
package com.sankuai.erp.mstore.splash

import com.sankuai.erp.mstore.login.viewmodel.LoginViewModel

class SplashViewModel : LoginViewModel() {


    companion object {
        const val TAG = "SplashViewModel"
    }


}
