/*
 * Static helpers for toasts, tip and confirm dialogs, list choosers, progress dialogs and a
 * date-picker dialog. The toast, tip, network-error and confirm helpers wrap their work in
 * AppBase.runOnDispatcher, so they can be called from any thread. The chooser, progress and
 * date-picker helpers build and show their dialog right away, on the calling thread. Overloads
 * that take a string resource id resolve it through the Context, then call the String version.
 */
package com.dorratra.modules.controls.basic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dradator.common.Action;
import com.dradator.common.AppBase;
import com.dradator.common.ParamsResultAction;
import com.dradator.common.Tuple;
import com.dorratra.store.R;

import java.util.Calendar;
import java.util.List;

public class MessageNotifyToolkit
{
    public static void showToast(final Context ctx, int resId) {
        showToast(ctx, ctx.getString(resId));
    }


    /**
     * Captures ctx and text and makes the toast inside the dispatched Runnable, with a short
     * duration.
     */
    public static void showToast(final Context ctx, final String text)
    {
        AppBase.runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void showTipDialog(Context ctx, int resId) {
        showTipDialog(ctx, ctx.getString(resId));
    }


    public static void showTipDialog(Context ctx, String tip) {
        showTipDialog(ctx, tip, null);
    }

    /**
     * Shows a caller-supplied view with no buttons, and back does not cancel it. The caller's view
     * is responsible for dismissing the dialog.
     */
    public static void showTipDialogNew(final Context ctx, final View view)
    {
        AppBase.runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(view);
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    public static void showTipDialog(Context ctx, int resId, Runnable onOk) {
        showTipDialog(ctx, ctx.getString(resId), onOk);
    }


    /**
     * The core tip dialog. It cannot be cancelled, so the positive button is the only way out. The
     * button dismisses first, then runs onOk if it is not null.
     */
    public static void showTipDialog(final Context ctx, final String tip, final int yesTextResId, final Runnable onOk)
    {
        AppBase.runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(tip);
                builder.setCancelable(false);
                builder.setPositiveButton(yesTextResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Same as the core tip dialog, except that back or an outside tap can cancel it, and onOk does
     * not run in that case.
     */
    public static void showTipDialogWithNo(final Context ctx, final String tip, final int yesTextResId, final Runnable onOk)
    {
        AppBase.runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(tip);
                builder.setCancelable(true);
                builder.setPositiveButton(yesTextResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }


    /**
     * Uses R.string.text_dlg_sure_theme as the button label, which the other tip overloads all
     * reach through this one.
     */
    public static void showTipDialog(Context ctx, String tip, Runnable onOk) {
        showTipDialog(ctx, tip, R.string.text_dlg_sure_theme, onOk);
    }


    /**
     * A non-cancellable message with a single button labelled by R.string.text_dlg_sure. onOk is
     * optional and runs after the dialog is dismissed.
     */
    public static void showNetworkErrorDialog(final Context ctx, final String errorTip, final Runnable onOk)
    {
        AppBase.runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setMessage(errorTip);
                builder.setPositiveButton(R.string.text_dlg_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                }).setCancelable(false);
                builder.create().show();
            }
        });
    }


    /**
     * A single-choice list that shows each tuple's first element and gives the chosen tuple's
     * second element to callback, then closes. selectedPos marks the checked row; -1 checks none.
     * Tapping a row makes the choice at once, with no confirm button. For example, entries ("Red",
     * 1) and ("Blue", 2) with a tap on Blue call callback with 2.
     */
    public static <X> void showItemsChooser(final Context ctx, final String title, final List<Tuple<String, X>> dataSource,
                                            final int selectedPos, final Action<X> callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setIcon(null);
        // Labels are copied in list order, so the which index in the click handler maps straight
        // back to dataSource.
        String[] itemsStr = new String[dataSource.size()];
        for (int i = 0; i < dataSource.size(); i++) {
            itemsStr[i] = dataSource.get(i).getArg1();
        }
        builder.setSingleChoiceItems(itemsStr, selectedPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Tuple<String, X> itemData = dataSource.get(which);
                callback.execute(itemData.getArg2());
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Same as showItemsChooser, but the callback gets the whole tuple, label included.
     */
    public static <X> void showItemsChooser2(final Context ctx, final String title, final List<Tuple<String, X>> dataSource,
                                             final int selectedPos, final Action<Tuple<String, X>> callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setIcon(null);
        String[] itemsStr = new String[dataSource.size()];
        for (int i = 0; i < dataSource.size(); i++) {
            itemsStr[i] = dataSource.get(i).getArg1();
        }
        builder.setSingleChoiceItems(itemsStr, selectedPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Tuple<String, X> itemData = dataSource.get(which);
                callback.execute(itemData);
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * A plain item list with no checked row. A tap passes the item's second element to callback
     * and closes the dialog.
     */
    public static <X> void showItemsDialog(final Context ctx, final String title, final List<Tuple<String, X>> dataSource,
                                           final Action<X> callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(null);
        builder.setTitle(title);
        String[] itemsStr = new String[dataSource.size()];
        for (int i = 0; i < dataSource.size(); i++) {
            itemsStr[i] = dataSource.get(i).getArg1();
        }
        builder.setItems(itemsStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                Tuple<String, X> itemData = dataSource.get(which);
                callback.execute(itemData.getArg2());
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Both buttons run their Runnable only if it is not null; either one may be omitted. This
     * dialog keeps the default cancelable setting, so back closes it without running either
     * Runnable.
     */
    public static void showConfirmDialog(final Context ctx, final String title, final String content, final String positiveText,
                                         final String negateText, final Runnable onPositive, final Runnable onNegative)
    {
        AppBase.runOnDispatcher(new Runnable() {
            @Override
            public void run()
            {
                new AlertDialog.Builder(ctx).setTitle(title).setMessage(content).setPositiveButton(
                positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                }).setNegativeButton(negateText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        if (onNegative != null) {
                            onNegative.run();
                        }
                    }
                }).create().show();
            }
        });
    }


    public static Dialog createProgressDialog(Context ctx, int resId) {
        return createProgressDialog(ctx, ctx.getString(resId));
    }


    /**
     * ProgressDialog.show creates and shows the dialog in one step, with an empty title. Cancel is
     * turned off afterwards, so the caller must keep the returned dialog and dismiss it.
     */
    public static Dialog createProgressDialog(Context ctx, final String message)
    {
        ProgressDialog dialog = ProgressDialog.show(ctx, "", message);
        dialog.setCancelable(false);
        return dialog;
    }


    /**
     * Currently the same as showToast, with no extra checks.
     */
    public static void showDebugToast(Context ctx, String message) {
        showToast(ctx, message);
    }


    /**
     * Wraps a DatePicker built by DatePickerUtils, with the day shown, in a dialog. initDate and
     * minDate are changed in place by that builder.
     */
    public static void showDatePeeker(Context context, final String title, Calendar initDate,
                                      Calendar minDate, Calendar maxDate,
                                      final ParamsResultAction<DatePicker, Boolean> callback)
    {
        final DatePicker datePicker = DatePickerUtils.createDatePicker(context, minDate, maxDate, initDate, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(datePicker);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.text_dlg_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The callback reads the chosen date from the picker. The explicit dismiss is
                // called only when it returns true.
                if (callback.execute(datePicker))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }
}
