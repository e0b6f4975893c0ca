/*
 * Reads a challenge and the member's progress from JSON, with defaults for missing keys: progress
 * 0, target 1 and reward 0.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A retailer's challenge, with the member's progress towards its target.
 */
public class Challenge implements Serializable {
    private final String id;
    private final String title;
    private final String description;
    private final int progress;
    private final int target;
    private final double reward;

    public Challenge(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        description = json.optString("description");
        progress = json.optInt("progress");
        target = json.optInt("target", 1);
        reward = json.optDouble("reward", 0);
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public int getProgress() { return progress; }
    public int getTarget() { return target; }
    public double getReward() { return reward; }
    /**
     * Compares counts: progress 3 against target 5 is not complete, and 5 against 5 is. A target
     * of 0 or less counts as complete from the start.
     */
    public boolean isCompleted() { return progress >= target; }
}
