/*
 * A process-wide picker service: a lazily created singleton that holds the picker environment and
 * lazily builds the Rx1 and Rx2 picker objects with itself as their argument. It shows bottom
 * dialogs that report the chosen mode code to a ModeSelectListener, and keeps a keyed registry of
 * PickerStep objects. setEnvironment must be called before getEnvironment, which otherwise throws.
 * Only the first non-null environment is kept.
 */
package com.meituan.sankuai.ImagePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.sankuai.ImagePicker.environment.PickerEnvironment;
import com.meituan.sankuai.ImagePicker.impls.rx1.Rx1ImagePicker;
import com.meituan.sankuai.ImagePicker.impls.rx1.RxImagePickerApi;
import com.meituan.sankuai.ImagePicker.impls.rx2.ImagePickerApi;
import com.meituan.sankuai.ImagePicker.impls.rx2.RxImagePicker;
import com.meituan.sankuai.ImagePicker.interfaces.ModeSelectListener;
import com.meituan.sankuai.ImagePicker.interfaces.PickerService;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.utils.DialogUtils;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.util.Hashtable;
import java.util.List;

public class ImagePickerImpl implements PickerService {
    /**
     * Log tag, also used by TaskRegistry's log lines.
     */
    private final String tag = "ImagePickerImpl";

    private RxImagePickerApi rx1Picker;

    private ImagePickerApi rx2Picker;

    private PickerEnvironment environment;

    /**
     * Created on the first getInstance call; the private constructor keeps any other code from
     * making more.
     */
    private static PickerService instance;

    /**
     * A keyed store of PickerStep objects, reached through getStep, putStep and clearStep.
     */
    private TaskRegistry taskRegistry = new TaskRegistry();

    private ImagePickerImpl() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized PickerService getInstance() {
        if (instance == null) {
            instance = new ImagePickerImpl();
        }

        return instance;
    }

    @Override
    public synchronized RxImagePickerApi getRx1Service() {
        if (rx1Picker == null) {
            // Created on the first call and reused afterwards; the method lock stops concurrent
            // callers from building two.
            rx1Picker = new Rx1ImagePicker(this);
        }
        return rx1Picker;
    }

    @Override
    public ImagePickerApi getRx2Service() {
        if (rx2Picker == null) {
            // Created on the first request and reused on later calls.
            rx2Picker = new RxImagePicker(this);
        }
        return rx2Picker;
    }

    @Override
    public PickerEnvironment getEnvironment() {
        synchronized (this) {
            if (environment == null) {
                // No environment has been set yet, so callers must call setEnvironment first.
                throw new RuntimeException("必须配置了环境变量后才可使用");
            }
            return environment;
        }
    }

    @Override
    public void setEnvironment(PickerEnvironment environment) {
        synchronized (this) {
            Log.i(tag, "setImagePickerEnvironment");
            // A null argument leaves the field unset, so a later non-null call can still store
            // one; once one is stored, later calls are only logged.
            if (this.environment == null) {
                this.environment = environment;
            }
        }
    }

    /**
     * Shows a bottom dialog with camera, album and cancel buttons, plus a custom button labelled
     * with tag when tag is non-empty. A tap reports the mode code and dismisses the dialog.
     */
    @Override
    public void startPickerWithTag(@NonNull final Context context, final String tag, final ModeSelectListener listener) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is filled in; the layout and attributes below are
        // applied to the window that is already showing.
        dialog.show();

        LinearLayout layout = (LinearLayout)LinearLayout.inflate(context, R.layout.image_picker_layout, null);
        final View.OnClickListener onPickClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int btnId = v.getId();
                // Mode codes: 2 camera, 1 album, 4 custom
                if (btnId == R.id.btn_open_camera) {
                    listener.onModeSelected(2);
                } else if (btnId == R.id.btn_choose_img) {
                    listener.onModeSelected(1);
                } else if (btnId == R.id.btn_choose_custom) {
                    listener.onModeSelected(4);
                }
                // Cancel matches none of the checked ids, so it only dismisses and never calls the
                // listener.
                DialogUtils.dismissSafely(dialog);
            }
        };
        layout.findViewById(R.id.btn_open_camera).setOnClickListener(onPickClickListener);
        layout.findViewById(R.id.btn_choose_img).setOnClickListener(onPickClickListener);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(onPickClickListener);

        TextView tvCustom = (TextView)layout.findViewById(R.id.tv_choose_custom);
        View chooseCustom = layout.findViewById(R.id.btn_choose_custom);
        // An empty or null tag hides the custom button, so mode 4 can only be reported when a
        // label was given.
        if (!TextUtils.isEmpty(tag)) {
            tvCustom.setText(tag);
            chooseCustom.setVisibility(View.VISIBLE);
            chooseCustom.setOnClickListener(onPickClickListener);
        } else {
            chooseCustom.setVisibility(View.GONE);
        }


        Window window = dialog.getWindow();


        window.setContentView(layout);
        window.setWindowAnimations(R.style.imgPickDialogAnim);

        final WindowManager.LayoutParams lp = window.getAttributes();

        // A width equal to the screen width plus bottom gravity make the dialog a full-width sheet
        // along the bottom edge.
        lp.x = 0;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        lp.width = screenWidth;

        lp.gravity = Gravity.BOTTOM;

        // Pushes the edited attributes to the window so the new size and gravity take effect.
        dialog.onWindowAttributesChanged(lp);
    }

    /**
     * Shows a bottom dialog listing the given (mode, label) pairs. Tapping a row reports that
     * row's mode, and cancel reports 0.
     */
    @Override
    public void startPickerWithOptions(@NonNull final Context context, List<Pair<Integer, String>> options, final ModeSelectListener listener) {
        if (ListUtils.isEmpty(options)) {
            // With no options, this falls back to the default picker with an empty tag, so no
            // custom button appears.
            startPicker(context, listener);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        LinearLayout layout = (LinearLayout)LinearLayout.inflate(context, R.layout.image_picker_layout_new, null);
       final PickMenuAdapter adapter = new PickMenuAdapter(context, options);
       ListView list = (ListView) layout.findViewById(R.id.menu_list);
       list.setAdapter(adapter);
       list.setOnItemClickListener(new ListView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Pair<Integer, String> item = (Pair<Integer, String>) adapter.getItem(position);
               // The pair's first element is the mode code passed on; its label is only displayed.
               listener.onModeSelected(item.first);
               DialogUtils.dismissSafely(dialog);
           }
       });


       View.OnClickListener cancelListener = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Unlike the tag dialog, cancel here reports mode 0 to the listener before
               // dismissing.
               listener.onModeSelected(0);
               DialogUtils.dismissSafely(dialog);
           }
       };

        layout.findViewById(R.id.btn_cancel).setOnClickListener(cancelListener);

        Window window = dialog.getWindow();


        window.setContentView(layout);
        window.setWindowAnimations(R.style.imgPickDialogAnim);

        final WindowManager.LayoutParams lp = window.getAttributes();

        lp.x = 0;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        lp.width = screenWidth;

        lp.gravity = Gravity.BOTTOM;

        dialog.onWindowAttributesChanged(lp);
    }

    @Override
    public void startPicker(@NonNull final Context context, final ModeSelectListener listener) {
        startPickerWithTag(context, "", listener);
    }

    @Override
    public PickerStep getStep(String key) {
        // Lookups go through the registry, which returns null for an empty or null key.
        return taskRegistry.getTask(key);
    }

    @Override
    public void putStep(String key, PickerStep step) {
        // A step already stored under the same key is replaced.
        taskRegistry.addTask(key, step);
    }

    @Override
    public void clearStep(String key) {
        taskRegistry.removeTask(key);
    }

    /**
     * Wraps a Hashtable of steps keyed by string; each operation locks the table, so each log line
     * reports the size its own change produced.
     */
    private class TaskRegistry {
        private volatile Hashtable<String, PickerStep> tasks;

        private TaskRegistry() {
            tasks = new Hashtable<String, PickerStep>();
        }

        private PickerStep getTask(String key) {
            synchronized (tasks) {
                // The emptiness check runs first, since Hashtable rejects a null key.
                return TextUtils.isEmpty(key) ? null : tasks.get(key);
            }
        }

        private void addTask(String key, PickerStep step) {
            synchronized (tasks) {
                // Hashtable throws on a null key or step; a duplicate key overwrites the earlier
                // step.
                tasks.put(key, step);

                Log.i(tag, "addTask -> tag : " + key + ", imageTask : " + step.getClass().getSimpleName() + ", mExecuteTask.size() : " + tasks.size());
            }
        }

        private void removeTask(String key) {
            synchronized (tasks) {
                // Removing a key that is not present changes nothing except the log line.
                tasks.remove(key);

                Log.i(tag, "removeTask -> tag : " + key + ", mExecuteTask.size() : " + tasks.size());
            }
        }
    }
}
