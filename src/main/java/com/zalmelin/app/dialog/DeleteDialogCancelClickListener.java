package com.zalmelin.app.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The cancel button's click, as the DeleteDialog binder sets it.
 */
class DeleteDialogCancelClickListener extends DebouncingOnClickListener {
    private final DeleteDialog target;

    DeleteDialogCancelClickListener(ButterKnife.ViewBinder<?> binder, DeleteDialog target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClickCancel();
    }
}
