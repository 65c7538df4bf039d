/*
 * Lets the user send an invoice again to an email address. onCreate takes the InvoiceInfo from the
 * arguments, and onCreateView prefills its email and wires the send button to pass the trimmed
 * address and the invoice id to the presenter. The presenter checks the address and answers
 * through showEmailIllegal or onSendSuccess. On success a toast is shown and the screen is left
 * through the activity's back press.
 */
package com.hikvision.park.admininvoice.invoicerecord.sendinvoiceagain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.InvoiceInfo;
import com.hikvision.park.common.base.BaseMvpFragment;

public class SendInvoiceAgainFragment extends BaseMvpFragment<SendInvoiceAgainPresenterImpl> implements SendInvoiceAgainContract.SendInvoiceAgainView {

    /**
     * Set once in onCreate, which ensures it and its invoice id are non-null, so later reads need
     * no checks.
     */
    private InvoiceInfo invoiceInfo;

    @Override
    public SendInvoiceAgainPresenterImpl createPresenter() {
        return new SendInvoiceAgainPresenterImpl();
    }

    @Override
    public void showEmailIllegal() {
        ToastUtils.showShortToast(getActivity(), R.string.email_illegal, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at once with a RuntimeException when the invoiceInfo argument or its id is
        // missing, instead of failing later when the button is tapped.
        invoiceInfo = (InvoiceInfo) getArguments().getSerializable("invoiceInfo");
        if (invoiceInfo == null || invoiceInfo.getInvoiceId() == null) {
            throw new RuntimeException("invoice or invoice id is null!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_invoice_again, container, false);
        AdvancedEditText emailEditText = view.findViewById(R.id.email_address_et);
        Button sendInvoiceAgainBtn = view.findViewById(R.id.send_invoice_again_btn);

        emailEditText.setText(invoiceInfo.getEmail());
        emailEditText.requestFocus();
        // Puts the cursor at the start of the prefilled address.
        emailEditText.setSelection(0);

        sendInvoiceAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped before the address reaches the presenter's
                // validation.
                presenter.sendInvoiceAgain(emailEditText.getText().toString().trim(), invoiceInfo.getInvoiceId());
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty and disables the button. The watcher is
                // attached after setText, so the prefill itself does not run this check and the
                // button starts in whatever state the layout gives it.
                if (TextUtils.isEmpty(emailEditText.getText().toString().trim())) {
                    sendInvoiceAgainBtn.setEnabled(false);
                } else {
                    sendInvoiceAgainBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.send_invoice_again));
    }

    @Override
    public void onSendSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.send_invoice_again_success, true);
        // Leaves this screen once the resend has succeeded.
        requireActivity().onBackPressed();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
