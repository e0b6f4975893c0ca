/*
 * Builds a quiz bonus from server JSON: the question, its answers as Answer objects made one per
 * array element, and the amount, bonus and bonus state that Offer.isBonusAvailable reads.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * A quiz bonus: the right answer earns amount; bonus is what the member earned once activated.
 */
public class Quiz implements Serializable {
    private final String id;
    private final String title;
    private final String description;
    private final String question;
    private final List<Answer> answers;
    private final double amount;
    private final double bonus;
    private final BonusState bonusState;

    public Quiz(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        description = json.optString("description");
        question = json.optString("question");
        // An absent answers array gives an empty list, so getAnswers never returns null.
        answers = JSONList.of(json.optJSONArray("answers"), Answer::new);
        // amount and bonus default to 0 when their key is absent or not numeric.
        amount = json.optDouble("amount", 0);
        bonus = json.optDouble("bonus", 0);
        bonusState = BonusState.from(json.optString("bonus_state"));
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getQuestion() { return question; }
    public List<Answer> getAnswers() { return answers; }
    public double getAmount() { return amount; }
    public double getBonus() { return bonus; }
    public BonusState getBonusState() { return bonusState; }
}
