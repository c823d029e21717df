/*
 * Runs a ViewPager wizard of three kinds, chosen by an int extra: startup (pattern, PIN, security
 * settings), change password (pattern, PIN) and reset password (security answer, email, pattern,
 * PIN). The pages call back through the listener interfaces. onAnswerChanged runs a two-entry
 * confirm on each password page, holding the first entry in firstPattern or firstPin and moving on
 * only when the second matches. onBackPressed unwinds that state one step at a time.
 * onStepCompleted writes the pattern and PIN to LockSettings, plus the security question data in
 * the startup flow, then finishes with RESULT_OK. The two held entries survive recreation through
 * the instance state bundle.
 */
package com.brivanix.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.applock.R;

import app.applock.util.AnswerChangeListener;
import app.applock.util.EmailEnteredListener;
import app.applock.util.LockSettings;
import app.applock.util.LockThemeManager;
import app.applock.util.SecurityAnswerEnteredListener;
import app.applock.util.SecurityAnswerFragment;
import app.applock.util.SecurityEmailFragment;
import app.applock.util.SecuritySettingsFragment;
import app.applock.util.SecuritySetupListener;
import android.support.v7.app.AlertDialog;
import app.applock.util.WizardPasswordFragment;

import java.util.ArrayList;
import java.util.List;

public class ThreeStepWizardActivity extends AppCompatActivity implements AnswerChangeListener, SecurityAnswerEnteredListener, EmailEnteredListener, SecuritySetupListener {
	/**
	 * First pattern entry. It stays null until a long-enough pattern is drawn; non-null means the
	 * pattern page is waiting for the confirmation.
	 */
	private String firstPattern;
	/**
	 * First PIN entry, with the same meaning for the PIN page. No length check applies to it.
	 */
	private String firstPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapters build their own pages, so pages the fragment manager would restore after a
		// recreation are not taken back; only the held first entries are.
		super.onCreate(null);
		setContentView(R.layout.activity_three_step_wizard);

		final ViewPager wizardPager = (ViewPager) findViewById(R.id.wizard_pager);
		WizardPagerAdapter adapter = null;
		Intent intent = getIntent();
		if (intent == null) {
			adapter = new StartupWizardAdapter(getSupportFragmentManager());
		} else {
			// The extra key comes from a string resource and the default is the startup value, so
			// an intent without the extra gives the startup wizard.
			int type = intent.getIntExtra(getResources().getString(R.string.wizard_type), getResources().getInteger(R.integer.startup_wizard));
			if (type == getResources().getInteger(R.integer.startup_wizard)) {
				adapter = new StartupWizardAdapter(getSupportFragmentManager());
			} else if (type == getResources().getInteger(R.integer.change_password_wizard)) {
				adapter = new ChangePasswordAdapter(getSupportFragmentManager());
			} else if (type == getResources().getInteger(R.integer.reset_password_wizard)) {
				adapter = new ResetPasswordAdapter(getSupportFragmentManager());
			}
		}
		// savedInstanceState is still read here even though super got null. The held entries come
		// from the keys written in onSaveInstanceState, and the freshly built pages start on their
		// first prompts until switched below.
		if (savedInstanceState != null) {
			firstPattern = savedInstanceState.getString("firstPattern");
			firstPin = savedInstanceState.getString("firstPin");
			// A held entry puts its page on the confirm prompt again; the reset flow has the
			// pattern at page 2, the others at page 0.
			int patternPage = adapter instanceof ResetPasswordAdapter ? 2 : 0;
			if (firstPattern != null) {
				((WizardPasswordFragment) adapter.getItem(patternPage)).setPromptResId(R.string.confirm_pattern);
			}
			if (firstPin != null) {
				((WizardPasswordFragment) adapter.getItem(patternPage + 1)).setPromptResId(R.string.confirm_pin);
			}
		}
		wizardPager.setAdapter(adapter);
		// Every method of this listener is empty, so page changes trigger no work here.
		wizardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

	}

	@Override
	public void onSecurityAnswerEntered(String answer) {
		ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String storedAnswer = settings.getString("security_answer", "");
		// Exact, case-sensitive equals against the stored "security_answer". On a match the reset
		// flow jumps straight to page 2, the pattern page.
		if (answer.equals(storedAnswer)) {
			pager.setCurrentItem(2);
		} else {
			String msg = getResources().getString(R.string.alert_wrong_security_answer);
			SpannableString spannableString = new SpannableString(msg);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// The message text size in pixels: 18 scaled pixels rounded to nearest. For example,
			// scaledDensity 2.0 gives (int) 36.5 = 36.
			int textSize = (int) (18 * metrics.scaledDensity + 0.5f);
			spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.DialogStyle);
			dlg.setMessage(spannableString);
			// Yes returns the pager to page 1. No just closes the dialog and leaves the pager
			// where it is.
			dlg.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
					pager.setCurrentItem(1);
				}
			});
			dlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();

		}
	}

	@Override
	public void onAnswerChanged(String answer) {
		ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
		// Work depends on the adapter type and the current page. Positions that are not password
		// pages fall through every branch and do nothing.
		int position = pager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		if (adapter instanceof StartupWizardAdapter) {
			if (position == 0) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(0);
				// An entry shorter than the max_password_length resource value is rejected: the
				// page is refreshed and shows error_at_least_4. The same check guards the pattern
				// page in all three flows.
				if (answer.length() < getResources().getInteger(R.integer.max_password_length)) {
					fragment.onRefresh();
					fragment.setPromptResId(R.string.error_at_least_4);
				} else {
					// The first valid entry is held and the pad cleared for the second. A mismatch
					// keeps the held value, so the user retries the confirmation, not the first
					// entry. Only a match moves on.
					if (firstPattern == null) {
						firstPattern = answer;
						fragment.clearPassword();
						fragment.setPromptResId(R.string.confirm_pattern);
					} else if (!firstPattern.equals(answer)) {
						fragment.onRefresh();
						fragment.setPromptResId(R.string.try_again);
					} else {
						pager.setCurrentItem(1);
					}
				}
			} else if (position == 1) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(1);
				// The PIN page repeats the two-entry confirm with no length check. Example: 1234
				// is held, 1243 shows error_wrong_pin, then 1234 advances.
				if (firstPin == null) {
					firstPin = answer;
					fragment.clearPassword();
					fragment.setPromptResId(R.string.confirm_pin);
				} else if (!firstPin.equals(answer)) {
					fragment.onRefresh();
					fragment.setPromptResId(R.string.error_wrong_pin);
				} else {
					// In the startup flow a matching PIN only moves on to the security settings
					// page. Saving happens later, when onStepCompleted is called with that page.
					pager.setCurrentItem(2);
				}
			}
		} else if (adapter instanceof ChangePasswordAdapter) {
			if (position == 0) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(0);
				if (answer.length() < getResources().getInteger(R.integer.max_password_length)) {
					fragment.onRefresh();
					fragment.setPromptResId(R.string.error_at_least_4);
				} else {
					if (firstPattern == null) {
						firstPattern = answer;
						fragment.clearPassword();
						fragment.setPromptResId(R.string.confirm_pattern);
					} else if (!firstPattern.equals(answer)) {
						{
							fragment.onRefresh();
							fragment.setPromptResId(R.string.try_again);
						}
					} else {
						pager.setCurrentItem(1);
					}
				}
			} else if (position == 1) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(1);
				if (firstPin == null) {
					firstPin = answer;
					fragment.clearPassword();
					fragment.setPromptResId(R.string.confirm_pin);
				} else if (!firstPin.equals(answer)) {
					fragment.onRefresh();
					fragment.setPromptResId(R.string.error_wrong_pin);
				} else {
					// For this adapter onStepCompleted ignores the panel, so passing the PIN
					// fragment is enough to save and finish.
					onStepCompleted(fragment);
				}
			}
		} else if (adapter instanceof ResetPasswordAdapter) {
			// The reset flow keeps its password pages at positions 2 and 3. Positions 0 and 1 are
			// driven by onSecurityAnswerEntered and onEmailEntered instead.
			if (position == 2) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(2);
				if (answer.length() < getResources().getInteger(R.integer.max_password_length)) {
					fragment.onRefresh();
					fragment.setPromptResId(R.string.error_at_least_4);
				} else {
					if (firstPattern == null) {
						firstPattern = answer;
						fragment.clearPassword();
						fragment.setPromptResId(R.string.confirm_pattern);
					} else if (!firstPattern.equals(answer)) {
						{
							fragment.onRefresh();
							fragment.setPromptResId(R.string.try_again);
						}
					} else {
						pager.setCurrentItem(3);
					}
				}
			} else if (position == 3) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(3);
				if (firstPin == null) {
					firstPin = answer;
					fragment.clearPassword();
					fragment.setPromptResId(R.string.confirm_pin);
				} else if (!firstPin.equals(answer)) {
					fragment.onRefresh();
					fragment.setPromptResId(R.string.error_wrong_pin);
				} else {
					onStepCompleted(fragment);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
		int position = pager.getCurrentItem();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		Fragment currentFragment = adapter.getItem(position);
		if (adapter instanceof StartupWizardAdapter) {
			// Leaving the security page keeps firstPin held, so the PIN page comes back expecting
			// the confirmation.
			if (position == 2) {
				WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(1);
				fragment.setPromptResId(R.string.confirm_pin);
				fragment.clearPassword();
				pager.setCurrentItem(1);
			} else if (position == 1) {
				if (firstPin != null) {
					firstPin = null;
					WizardPasswordFragment fragment = (WizardPasswordFragment) currentFragment;
					fragment.setPromptResId(R.string.first_pin);
					fragment.clearPassword();
				} else {
					WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(0);
					fragment.setPromptResId(R.string.confirm_pattern);
					fragment.clearPassword();
					pager.setCurrentItem(0);
				}
			} else if (position == 0) {
				if (firstPattern != null) {
					firstPattern = null;
					WizardPasswordFragment fragment = (WizardPasswordFragment) currentFragment;
					fragment.setPromptResId(R.string.first_pattern);
					fragment.clearPassword();
				} else {
					super.onBackPressed();
				}
			}
		} else if (adapter instanceof ChangePasswordAdapter) {
			if (position == 1) {
				if (firstPin != null) {
					firstPin = null;
					WizardPasswordFragment fragment = (WizardPasswordFragment) currentFragment;
					fragment.setPromptResId(R.string.first_pin);
					fragment.clearPassword();
				} else {
					WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(0);
					fragment.setPromptResId(R.string.confirm_pattern);
					fragment.clearPassword();
					pager.setCurrentItem(0);
				}
			} else if (position == 0) {
				if (firstPattern != null) {
					firstPattern = null;
					WizardPasswordFragment fragment = (WizardPasswordFragment) currentFragment;
					fragment.setPromptResId(R.string.first_pattern);
					fragment.clearPassword();
				} else {
					super.onBackPressed();
				}
			}
		} else if (adapter instanceof ResetPasswordAdapter) {
			if (position == 3) {
				if (firstPin != null) {
					firstPin = null;
					WizardPasswordFragment fragment = (WizardPasswordFragment) currentFragment;
					fragment.setPromptResId(R.string.first_pin);
					fragment.clearPassword();
				} else {
					WizardPasswordFragment fragment = (WizardPasswordFragment) adapter.getItem(2);
					fragment.setPromptResId(R.string.confirm_pattern);
					fragment.clearPassword();
					pager.setCurrentItem(2);
				}
			} else if (position == 2) {
				if (firstPattern != null) {
					firstPattern = null;
					WizardPasswordFragment fragment = (WizardPasswordFragment) currentFragment;
					fragment.setPromptResId(R.string.first_pattern);
					fragment.clearPassword();
				} else {
					// In the reset flow, with no held pattern, Back jumps to page 0, past the
					// email page.
					pager.setCurrentItem(0);
				}
			} else if (position == 1) {
				pager.setCurrentItem(0);
			} else if (position == 0) {
				super.onBackPressed();
				finishWizard();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match those read in onCreate. A null entry is stored as null and read back as
		// null, so a wizard with nothing held restores with nothing held.
		outState.putString("firstPattern", firstPattern);
		outState.putString("firstPin", firstPin);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls LockThemeManager.hideLockScreen on every resume, whatever the wizard type.
		LockThemeManager.hideLockScreen(this);
		ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		if (adapter instanceof StartupWizardAdapter) {

		} else if (adapter instanceof ChangePasswordAdapter) {

		} else if (adapter instanceof ResetPasswordAdapter) {

		}
	}

	@Override
	public void onStepCompleted(Fragment panel) {
		ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		if (adapter instanceof StartupWizardAdapter) {
			// In the startup flow the panel must be the security settings page with its view
			// created. The question, answer and email are read from its widgets and trimmed before
			// saving.
			View v = panel.getView();
			TextView security_question = (TextView) v.findViewById(R.id.security_question);
			EditText security_answer = (EditText) v.findViewById(R.id.security_answer);
			EditText security_email = (EditText) v.findViewById(R.id.security_email);

			String question = security_question.getText().toString().trim();
			String answer = security_answer.getText().toString().trim();
			String email = security_email.getText().toString().trim();
			// These are the held entries. The password pages in this class reach completion only
			// after a PIN match, and the pattern page only advances after its own match.
			LockSettings.getInstance(this).setPin(firstPin);
			LockSettings.getInstance(this).setPattern(firstPattern);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("security_question", question);
			editor.putString("security_answer", answer);
			editor.putString("security_email", email);
			// apply commits to memory at once and writes to disk in the background, so
			// onSecurityAnswerEntered and onEmailEntered in a later reset wizard read these
			// values.
			editor.apply();
			setResult(RESULT_OK);
			finish();
			// The broadcast is sent after finish(), which does not stop this method. The action is
			// the simple class name plus ".need_refresh", and only receivers registered with
			// LocalBroadcastManager in this process get it.
			Intent intent = new Intent();
			intent.setAction(AppListActivity.class.getSimpleName() + ".need_refresh");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else if (adapter instanceof ChangePasswordAdapter) {
			LockSettings.getInstance(this).setPin(firstPin);
			LockSettings.getInstance(this).setPattern(firstPattern);
			setResult(RESULT_OK);
			finish();
		} else if (adapter instanceof ResetPasswordAdapter) {
			LockSettings.getInstance(this).setPin(firstPin);
			LockSettings.getInstance(this).setPattern(firstPattern);
			setResult(RESULT_OK);
			finish();
			finishWizard();
		}
	}

	private void finishWizard() {
	}

	@Override
	public void onEmailEntered(String email) {
		ViewPager pager = (ViewPager) findViewById(R.id.wizard_pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String storedEmail = settings.getString("security_email", "");
		// Exact equals against the stored "security_email"; a match moves to page 2. The cast of
		// page 1 to SecurityEmailFragment holds only in the reset flow, where that page is the
		// email page.
		if (email.equals(storedEmail)) {
			pager.setCurrentItem(2);
		} else {
			SecurityEmailFragment securityEmailFragment = (SecurityEmailFragment) adapter.getItem(1);
			securityEmailFragment.showEmailError();
		}
	}

	/**
	 * Startup pages carry step numbers 0 to 2. As in the other flows, the pattern page gets mode 1
	 * and the PIN page mode 0.
	 */
	public static class StartupWizardAdapter extends WizardPagerAdapter {
		StartupWizardAdapter(FragmentManager fm) {
			super(fm);
			WizardPasswordFragment fPatternPanel = new WizardPasswordFragment();
			fPatternPanel.setCurrentStep(0);
			fPatternPanel.setPromptResId(R.string.first_pattern);
			fPatternPanel.setMode(1);
			WizardPasswordFragment fPinPanel = new WizardPasswordFragment();
			fPinPanel.setPromptResId(R.string.new_pin);
			fPinPanel.setCurrentStep(1);
			fPinPanel.setMode(0);
			SecuritySettingsFragment securityPanel = new SecuritySettingsFragment();
			securityPanel.setCurrentStep(2);
			fragments.add(fPatternPanel);
			fragments.add(fPinPanel);
			fragments.add(securityPanel);
		}

		/**
		 * These overrides return the same results as the base class, without its null check.
		 */
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}
	}

	/**
	 * Two pages with their indicators hidden and no step numbers set. Positions 0 and 1 must match
	 * the checks in onAnswerChanged and onBackPressed.
	 */
	public static class ChangePasswordAdapter extends WizardPagerAdapter {
		ChangePasswordAdapter(FragmentManager fm) {
			super(fm);
			WizardPasswordFragment fPatternPanel = new WizardPasswordFragment();
			fPatternPanel.setPromptResId(R.string.first_pattern);
			fPatternPanel.setMode(1);
			fPatternPanel.setIndicatorVisibility(View.GONE);
			WizardPasswordFragment fPinPanel = new WizardPasswordFragment();
			fPinPanel.setPromptResId(R.string.new_pin);
			fPinPanel.setMode(0);
			fPinPanel.setIndicatorVisibility(View.GONE);
			fragments.add(fPatternPanel);
			fragments.add(fPinPanel);
		}
	}

	/**
	 * Four pages in the order answer, email, pattern, PIN. The positions used in onAnswerChanged,
	 * onBackPressed, onSecurityAnswerEntered and onEmailEntered depend on this order.
	 */
	public static class ResetPasswordAdapter extends WizardPagerAdapter {
		ResetPasswordAdapter(FragmentManager fm) {
			super(fm);
			SecurityAnswerFragment fAnswerPanel = new SecurityAnswerFragment();
			fAnswerPanel.setIndicatorVisibility(View.GONE);
			SecurityEmailFragment fEmailPanel = new SecurityEmailFragment();
			WizardPasswordFragment fPatternPanel = new WizardPasswordFragment();
			fPatternPanel.setPromptResId(R.string.first_pattern);
			fPatternPanel.setMode(1);
			fPatternPanel.setIndicatorVisibility(View.GONE);
			WizardPasswordFragment fPinPanel = new WizardPasswordFragment();
			fPinPanel.setPromptResId(R.string.new_pin);
			fPinPanel.setMode(0);
			fPinPanel.setIndicatorVisibility(View.GONE);
			fragments.add(fAnswerPanel);
			fragments.add(fEmailPanel);
			fragments.add(fPatternPanel);
			fragments.add(fPinPanel);
		}
	}

	/**
	 * Holds prebuilt fragments, and getItem returns the same instance every time, which lets the
	 * activity reach a page through getItem and change its prompt. FragmentPagerAdapter calls
	 * getItem only for a position whose fragment it can't find in the manager. Because onCreate
	 * passes null to super, no fragment is restored, so the shown page and getItem's instance stay
	 * the same.
	 */
	abstract static class WizardPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The lower-bounded wildcard makes reads come back as Object, which is why getItem casts
		 * to Fragment.
		 */
		protected List<? super Fragment> fragments = new ArrayList<Fragment>();

		WizardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// fragments is set at its declaration, so the null branches only apply if a subclass
			// clears it.
			return (fragments != null) ? fragments.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return (fragments != null) ? (Fragment) fragments.get(position) : null;
		}
	}
}
