/*
 * Extends the three-step wizard so that completing its flow chains on into QuestionActivity.
 */
package com.brivanix.applock.activity.unlock;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brivanix.applock.activity.QuestionActivity;
import com.brivanix.applock.activity.ThreeStepWizardActivity;

/**
 * The first-run wizard: the startup flow of ThreeStepWizardActivity, which, once it has saved
 * the passwords and finishes, goes on to QuestionActivity in its start-up mode.
 */
public class StartUpWizardActivity extends ThreeStepWizardActivity {

    @Override
    public void onStepCompleted(Fragment panel) {
        super.onStepCompleted(panel);
        // Checked after the parent has handled the step: a finishing activity marks the completed
        // flow, and intermediate steps start nothing.
        if (isFinishing()) {
            Intent intent = new Intent(this, QuestionActivity.class);
            // Tells QuestionActivity that it was reached from first-run setup.
            intent.putExtra("from_start_up_activity", true);
            startActivity(intent);
        }
    }
}
