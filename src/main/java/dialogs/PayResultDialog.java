/*
 * Builds the dialog's content in code rather than from a layout file: a vertical, centred layout
 * with the title text above the price text. Title and price are stored by the constructor and are
 * only applied when onCreate runs.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import dradelor.sdk.support.common.pay.R;

/**
 * Tells the user the outcome of a payment: the title over the amount paid. Back dismisses it.
 */
public class PayResultDialog extends Dialog {

    private final String title;
    private final String price;

    public PayResultDialog(Context context, String title, String price) {
        super(context, R.style.mydialog);
        this.title = title;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The same pixel offset pads all four sides; getDimensionPixelOffset truncates the scaled
        // dimension to whole pixels.
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_25);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        TextView priceView = new TextView(getContext());
        priceView.setText(price);
        layout.addView(titleView);
        layout.addView(priceView);
        setContentView(layout);
    }
}
