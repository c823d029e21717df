/*
 * Places a phone call. When AppSettings reports a dual-SIM device it first shows a dialog with one
 * button per SIM slot; otherwise it hands off to StringUtils.callNumber. Each dialog button calls
 * placeCallWithSim with slot 0 or 1 and then cancels the dialog. The open dialog is held in a
 * static field that the buttons and a dismiss listener clear again.
 */
package app.applock.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivanix.applock.R;

public class SimCallHelper {

    public static void dialWithSimChoice(Context context, String phoneNumber){

        if(AppSettings.isValueDoubleSim(context)){

            // The cast means the dual-SIM path needs an Activity context; a finishing Activity
            // gets no dialog and no call.
            if(!((Activity) context).isFinishing()){

                simChoiceDialog = new SimChoiceDialog.Builder(context)
                        .heightDp(155)
                        .widthDp(270)
                        .cancelTouchOutside(true)
                        .style(R.style.Theme_Light_Dialog)
                        .view(R.layout.dialog_select_number_call)
                        .addViewOnClick(R.id.tv_sim1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                placeCallWithSim(context, phoneNumber, 0);
                                if(simChoiceDialog != null){
                                    simChoiceDialog.cancel();
                                    simChoiceDialog = null;
                                }
                            }
                        })
                        .addViewOnClick(R.id.tv_sim2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                placeCallWithSim(context, phoneNumber, 1);
                                if(simChoiceDialog != null){
                                    simChoiceDialog.cancel();
                                    simChoiceDialog = null;
                                }
                            }
                        })
                        .build();
                // Dismissed in any way, also by back or an outside touch, the dialog lets go of
                // the field, so it keeps no finished Activity alive.
                simChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The identity check stops an older dialog's dismissal from clearing the
                        // field once it points at a newer dialog.
                        if (simChoiceDialog == dialog) {
                            simChoiceDialog = null;
                        }
                    }
                });
                // Showing the dialog can throw, for example when the Activity's window is gone.
                // The failure is logged as an analytics event, so no call is placed.
                try{
                    FirebaseAnalytics2.getInstance(context).logAction("SIMHelperUtils000", "Dialog显示问题");
                    simChoiceDialog.show();
                }catch (Exception e){
                    FirebaseAnalytics2.getInstance(context).logAction("SIMHelperUtils111", "Dialog显示问题");
                    e.printStackTrace();
                }
            }
        }else{
            StringUtils.callNumber(context, phoneNumber);
        }
    }

    private static SimChoiceDialog simChoiceDialog;

    // Intent extra keys that carry the chosen SIM slot index
    public static final String[] simSlotExtraKeys = new String[]{
            "subscription",
            "Subscription",
            "com.android.phone.extra.slot",
            "phone",
            "com.android.phone.DialingMode",
            "simId", "simnum", "phone_type", "simSlot"
    };

    /**
     * Builds an ACTION_CALL intent for a tel: URI and puts the slot index under every key in
     * simSlotExtraKeys, so any dialer that reads one of them sees the same slot.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. ACTION_CALL needs the
     * CALL_PHONE permission, or startActivity throws SecurityException.
     */
    public static void placeCallWithSim(Context context, String phoneNumber, int simId) {
        Intent intent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        for (int i = 0; i < simSlotExtraKeys.length; i++) {
            intent.putExtra(simSlotExtraKeys[i], simId);
        }
        context.startActivity(intent);
    }
}
