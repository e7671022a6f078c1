package com.zalmelin.app.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The OK button's click, as the DeleteDialog binder sets it.
 */
class DeleteDialogOkClickListener extends DebouncingOnClickListener {
    private final DeleteDialog target;

    DeleteDialogOkClickListener(ButterKnife.ViewBinder<?> binder, DeleteDialog target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClickReportMethod();
    }
}
