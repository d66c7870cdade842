/*
 * One quiz question with four options; question_answer is expected to match one of them.
 */
package com.king.arabic.translator.classes;

public class QuizWordsData {
    public String quiz_question;
    public String question_answer;
    public String word_option_1;
    public String word_option_2;
    public String word_option_3;
    public String word_option_4;
}
