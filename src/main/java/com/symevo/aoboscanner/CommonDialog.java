package com.symevo.aoboscanner;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框的基类：标题来自参数"message"
 */
public class CommonDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    public String getTitle() {
        Bundle args = getArguments();
        if (args == null) {
            return "";
        }
        return args.getString(ARG_MESSAGE, "");
    }
}
