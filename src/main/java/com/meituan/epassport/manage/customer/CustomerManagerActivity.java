/*
 * Hosts the customer management flow as four fragments kept in a tag-keyed map and switched by
 * hide/show inside one container. fragmentStack mirrors navigation with the current tag at its
 * head, while the fragment manager's back stack records each showFragment transition; handleBack
 * pops both together. Fragments drive the flow through the CustomerFlowListener methods:
 * showFragment moves forward, goBack steps back, handleError routes API errors to another screen,
 * and finishFlow closes. The action bar's back button and the hardware back key both go through
 * handleBack.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.theme.manager.ThemeManager;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.find.byid.FindManagerAccountFragment;
import com.meituan.epassport.manage.customer.operator.OperatorAuthenticationFragment;
import com.meituan.epassport.manage.customer.qualification.SubmitQualificationFragment;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelHelper;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class CustomerManagerActivity extends AppCompatActivity implements CustomerFlowListener {
    private static final String CUSTOMER_INFO_KEY = "customer_info";
    /**
     * Each fragment is created once in initFragments and reused, so it keeps its state while
     * hidden.
     */
    private final ArrayMap<String, Fragment> fragments = new ArrayMap<>();
    private SimpleActionBar actionBar;
    private String currentFragmentTag;
    /**
     * Tags in navigation order, newest first; its head is kept equal to currentFragmentTag.
     */
    private LinkedList<String> fragmentStack = new LinkedList<>();

    public static Intent createIntent(Context context) {
        // Default entry point: a fresh model with work type NORMAL.
        CustomerViewModel model = new CustomerViewModel();
        model.setWorkType(CustomerFlowType.NORMAL);
        return createIntent(context, model);
    }

    public static Intent createIntent(Context context, CustomerViewModel infoModel) {
        Intent intent = new Intent(context, CustomerManagerActivity.class);
        // The model travels as a Serializable extra and is read back in loadCustomerInfo.
        intent.putExtra(CUSTOMER_INFO_KEY, infoModel);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the layout supplies its own
        // SimpleActionBar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customer_activity);
        // Loaded before initFragments, so the model is in place before the first fragment is
        // committed.
        loadCustomerInfo();
        actionBar = findViewById(R.id.title_bar);
        // The setTitle overrides route to this bar, so it must be found before any fragment sets a
        // title.
        initActionBar();
        initFragments();
    }

    private void loadCustomerInfo() {
        CustomerViewModel model = (CustomerViewModel) getIntent().getSerializableExtra(CUSTOMER_INFO_KEY);
        if(model==null){
            return;
        }
        CustomerViewModelHelper.copyFrom(this, model);
    }

    @Override
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    private void initFragments() {
        fragments.put("FindManagerAccountFragment", new FindManagerAccountFragment());
        fragments.put("OperatorAuthenticationFragment", new OperatorAuthenticationFragment());
        fragments.put("SubmitQualificationFragment", new SubmitQualificationFragment());
        fragments.put("CheckingFragment", new CheckingFragment());
        if (fragments.size() == 0) {
            finish();
            return;
        }
        // The first screen is added without addToBackStack, so the back-stack count is zero while
        // it is current and handleBack finishes the activity.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragments.get("FindManagerAccountFragment")).commit();
        currentFragmentTag = "FindManagerAccountFragment";
        fragmentStack.add(currentFragmentTag);

    }

    private void initActionBar() {
        actionBar.setNavigationTint(ContextCompat.getColorStateList(this, ThemeManager.getNavigationTintRes()));
        actionBar.setNavigationClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    private void handleBack(){
        // A current fragment that implements BackPressHandler and returns true takes over the back
        // action entirely; CheckingFragment does this by finishing the activity.
        if(fragments.get(currentFragmentTag) instanceof BackPressHandler
                && ((BackPressHandler)fragments.get(currentFragmentTag)).onBackPressed()){
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            // Example: after showing OperatorAuthenticationFragment from the first screen,
            // fragmentStack is [Operator, Find] with one back-stack entry; back pops the entry,
            // drops the head, and Find becomes current again.
            try {
                getSupportFragmentManager().popBackStack();
                fragmentStack.removeFirst();
                currentFragmentTag = fragmentStack.getFirst();
            } catch (NoSuchElementException exception) {
                finish();
            }
        }
    }

    @Override
    public void goBack() {
        handleBack();
    }

    @Override
    public void handleError(Throwable t) {
        // Every error passed in must be an ApiException; anything else fails the cast.
        ApiException exception = (ApiException) t;
        // Phone and verify request code carried by the error are stored before any screen switch.
        if(exception.getErrorData()!=null){
            CustomerViewModelHelper.setPhone(this, exception.getErrorData().getMobile());
            if(exception.getErrorData().getNeedVerity()!=null) {
                CustomerViewModelHelper.setRequestCode(this, exception.getErrorData().getNeedVerity().getVerifyRequestCode());
            }
        }
        // Code 1070 leads to OperatorAuthenticationFragment and 1069 to
        // SubmitQualificationFragment; any other code only shows the error message as a toast.
        if (exception.errorCode == 1070) {
            showFragment("OperatorAuthenticationFragment");
        } else if(exception.errorCode == 1069){
            showFragment("SubmitQualificationFragment");
        } else {
            ToastUtils.showToast(this, exception.getErrorMessage());
        }
    }

    @Override
    public void showFragment(String tag) {
        Fragment lastQuestionMessage = fragments.get(currentFragmentTag);
        // tag must be one of the keys put in initFragments.
        Fragment newFragment = fragments.get(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the container only on its first visit; later visits just show it
        // again.
        if (!newFragment.isAdded()) {
            ft.add(R.id.container, newFragment);
        }
        currentFragmentTag = tag;
        fragmentStack.addFirst(currentFragmentTag);
        // addToBackStack records this hide/show pair so popBackStack in handleBack reverses it.
        ft.hide(lastQuestionMessage).show(newFragment).addToBackStack(null).commit();
    }

    @Override
    public void finishFlow() {
        // finish() only schedules destruction and returns, so the state below is still cleared.
        finish();
        currentFragmentTag = null;
        fragments.clear();
        fragmentStack.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Consumes the back key so the default behaviour cannot bypass handleBack.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
