/*
 * Finds the dialog's cancel and OK buttons in the source and gives each a click listener that
 * holds both this binder and the dialog.
 */
package com.zalmelin.app.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelin.app.R;

public class DeleteDialog$$ViewBinder<T extends DeleteDialog>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent; the text only labels that error.
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        view.setOnClickListener(new DeleteDialogCancelClickListener(this, target));
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClickReportMethod'");
        view.setOnClickListener(new DeleteDialogOkClickListener(this, target));
    }

    @Override public void unbind(T target) {
    }
}
