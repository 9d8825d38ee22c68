package com.meituan.epassport.manage;

import java.util.Map;

public interface ManageContract {

    interface ManagePresenter {

        void changeLogin(String login);

        void changeName(String name);

        void changeContact(String contact);

        void submitChanges(Map<String, String> changes);

        void unsubscribe();
    }

    /**
     * showLoading2 and hideLoading2 bracket each submission. isViewAttached is checked before a
     * response is shown.
     */
    interface ManageView {
        void showLoading2();

        void hideLoading2();

        void showError(String msg);

        void onModifySuccess();

        boolean isViewAttached();
    }
}
