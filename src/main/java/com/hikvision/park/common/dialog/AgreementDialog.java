/*
 * Non-cancelable dialog showing the agreement text with the service-term and privacy-policy
 * phrases highlighted and tappable, each opening CommonWebViewActivity with its own page type. The
 * agree and disagree buttons pass the choice to the callback and then dismiss. An instance made
 * without a callback closes itself in onCreate.
 */
package com.hikvision.park.common.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hikvision.park.R;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.web.WebViewParams;

public class AgreementDialog extends BaseDialogFragment {
    /**
     * Null only when built through the no-argument constructor.
     */
    private final AgreementCallback callback;

    /** Used when the system restores the dialog; its callback is gone, so onCreate closes it. */
    public AgreementDialog() {
        this(null);
    }

    public AgreementDialog(AgreementCallback callback) {
        this.callback = callback;
        // Back presses and outside taps cannot close it, so the user has to press one of the two
        // buttons.
        this.setCancelable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restoring activity checks the policy again and shows a dialog of its own.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvContent = view.findViewById(R.id.tv_content);

        String term = getString(R.string.service_term);
        String policy = getString(R.string.privacy_policy);
        // The format receives the app name, the term phrase and the policy phrase, in that order.
        String content = getString(R.string.agreement_content_s_s_s, getString(R.string.app_name), term, policy);

        SpannableString ss = new SpannableString(content);

        // 高亮范围向两侧各多取一个字符
        int startIndex = content.indexOf(term);
        // Example: term found at index 10 with length 4 gives endIndex 15, so the spans below
        // cover indices 9 through 14.
        int endIndex = startIndex + term.length() + 1;
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.light_blue)), startIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click span shares the color span's range, so the whole tinted area reacts to taps.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebPage(98);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Underline is turned off so the color alone marks the link.
                ds.setUnderlineText(false);
            }
        }, startIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same range rule, applied to the policy phrase.
        startIndex = content.indexOf(policy);
        endIndex = startIndex + policy.length() + 1;
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.light_blue)), startIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebPage(99);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, startIndex - 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would not receive clicks.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // The choice is delivered before the dialog closes.
            callback.onAgreed(true);
            dismiss();
        });
        view.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            callback.onAgreed(false);
            dismiss();
        });
    }

    /**
     * The page type travels in WebViewParams under the extra key web_info.
     */
    private void openWebPage(int type) {
        Intent intent = new Intent(requireContext(), CommonWebViewActivity.class);
        WebViewParams params = new WebViewParams().setType(type);
        intent.putExtra("web_info", params);
        startActivity(intent);
    }

    public interface AgreementCallback {
        void onAgreed(boolean agreed);
    }
}
