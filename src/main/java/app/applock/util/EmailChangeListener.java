package app.applock.util;

public interface EmailChangeListener {
    void onEmailChanged(String newEmail);
}
