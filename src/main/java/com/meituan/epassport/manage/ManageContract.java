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
     * showSubmitLoading and hideSubmitLoading bracket each submission. isViewAttached is checked
     * before a response is shown.
     */
    interface ManageView {
        void showSubmitLoading();

        void hideSubmitLoading();

        void showError(String msg);

        void onModifySuccess();

        boolean isViewAttached();
    }
}
