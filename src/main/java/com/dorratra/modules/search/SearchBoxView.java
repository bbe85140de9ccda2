/*
 * Provides a search input bar with a back button and a clear button. Typing toggles the clear
 * icon, and after a 100 ms pause with no change it passes the text to the text-changed handler. A
 * keyboard submit passes the current text to the search handler set through setSearchHandler. The
 * back button closes the hosting page. disableInteractiveAndHandle turns the input into a tap
 * target that runs a given action instead of accepting text.
 */
package com.dorratra.modules.search;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.Action;
import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.libs.mvvm.annotation.FromId;

public class SearchBoxView extends RelativeLayout {

    /**
     * Created on the thread that builds the view, so the delayed checks run on that thread's
     * looper alongside the text changes.
     */
    private Handler dispatcher;

    @FromId(R.id.btnBack)
    private View btnBack;

    @FromId(R.id.ivDelete)
    private View ivDelete;

    @FromId(R.id.etInput)
    private EditText etInput;

    /**
     * Both handlers start null. onSearch must be set before any submit, while the text-changed
     * handler is optional and skipped when null.
     */
    private Action<String> onSearch;

    private Action<String> onSearchInputTextChangedHandler;

    public SearchBoxView(Context context) {
        super(context);
        initialize();
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {

        dispatcher = new Handler();

        // Inflation must come before Injector.inject, which fills the @FromId fields from the
        // inflated children. Every listener below depends on those fields.
        LayoutInflater.from(getContext()).inflate(R.layout.ctl_searchbox, this);
        Injector.inject(this);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is captured now so the delayed check can compare it with what the field
                // holds later.
                final String inputStr = etInput.getText().toString();

                if (!TextUtils.isEmpty(inputStr)) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }

                // Only notify once the text has stayed unchanged for the delay
                dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: typing a and then ab within 100 ms posts two checks. The first
                        // sees ab against a and stays silent; the second finds ab unchanged and
                        // passes ab on.
                        if (inputStr.equals(etInput.getText().toString())) {

                            if (onSearchInputTextChangedHandler != null) {
                                onSearchInputTextChangedHandler.execute(inputStr);
                            }
                        }
                    }
                }, 100);
            }
        });

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also runs afterTextChanged, so after 100 ms the text-changed
                // handler receives an empty string.
                etInput.setText("");
                ivDelete.setVisibility(View.INVISIBLE);
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // setSearchHandler must be called before the user can submit, because onSearch is
                // not null-checked. The search fires only when a key event accompanies the action:
                // the soft keyboard's search action, left unhandled, is followed by the Enter key
                // event it stands for, which carries the search, so one press searches once.
                // Both paths return false, so the editor's default action handling still runs.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        onSearch.execute(getSearchValue());
                    }
                    return false;
                }
                return false;
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the view to sit in an MCActivityBase. Any other context throws
                // ClassCastException on the first back tap.
                MCActivityBase page = (MCActivityBase) getContext();
                page.closePage();
            }
        });
    }

    public String getSearchValue() {

        return etInput.getText().toString();
    }

    public void setSearchHandler(Action<String> onSearch) {

        this.onSearch = onSearch;
    }

    public void setOnSearchInputTextChangedHandler(Action<String> onSearchInputTextChangedHandler) {
        this.onSearchInputTextChangedHandler = onSearchInputTextChangedHandler;
    }

    public void setSearchValue(String searchWord) {
        etInput.setText(searchWord);
        // The cursor moves to the end of the new text. searchWord must not be null, since its
        // length is read.
        etInput.setSelection(searchWord.length());
    }

    public void disableInteractiveAndHandle(final Runnable action) {

        // With focus off, a tap no longer opens the keyboard and goes to the click listener
        // instead, which runs action.
        etInput.setFocusable(false);
        etInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    public void setBackButtonEnable(boolean enable) {

        // GONE rather than INVISIBLE frees the button's space when it is disabled.
        btnBack.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setSearchHint(String title) {

        etInput.setHint(title);
    }
}
