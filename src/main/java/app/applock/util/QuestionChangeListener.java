package app.applock.util;

public interface QuestionChangeListener {
    void onQuestionChanged(String question);
}
