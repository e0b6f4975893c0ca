/*
 * Maps one offer object of the server JSON to an immutable model. The state string becomes an
 * enum, nested video and quiz objects become their models, and arrays become string lists through
 * JSONList. Absent keys fall back to defaults, and a few text and list fields stay null so that
 * absent can be told apart from empty. isBonusAvailable combines the video and quiz bonus states.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * An offer of a retailer, with its state for the member.
 */
public class Offer implements Serializable {
    public enum State {
        NOT_CLIPPED, CLIPPED, REFUND_REQUESTED;

        /**
         * Only "clipped" and "refund_requested" map to their own states. Any other value,
         * including the empty text from an absent key, gives NOT_CLIPPED.
         */
        static State from(String value) {
            if ("clipped".equals(value)) {
                return CLIPPED;
            }
            return "refund_requested".equals(value) ? REFUND_REQUESTED : NOT_CLIPPED;
        }
    }

    private final String offerId;
    private final String programId;
    private final String title;
    private final String brandId;
    private final String urlImg;
    private final int requiredUnits;
    /** 1: the discount is a percentage; otherwise an amount. */
    private final int discountType;
    private final double discount;
    private final Video video;
    private final Quiz quiz;
    private final State state;
    private final List<String> carouselPictures;
    private final String backgroundColor;
    private final String shortDescription;
    private final String cdu;
    private final String overview;
    private final List<String> categoryIds;
    private final List<String> productCodes;
    private final Date endDate;
    private final int popularity;

    public Offer(JSONObject json) {
        offerId = json.optString("id");
        programId = json.optString("program_id");
        title = json.optString("title");
        brandId = json.optString("brand_id");
        urlImg = json.optString("url_img");
        // Defaults to 1 when absent, so an offer without required_units asks for one unit.
        requiredUnits = json.optInt("required_units", 1);
        discountType = json.optInt("discount_type");
        discount = json.optDouble("discount", 0);
        // video and quiz are null unless the key holds an object, which is why isBonusAvailable
        // checks them for null.
        video = json.optJSONObject("video") != null ? new Video(json.optJSONObject("video")) : null;
        quiz = json.optJSONObject("quiz") != null ? new Quiz(json.optJSONObject("quiz")) : null;
        state = State.from(json.optString("state"));
        // carouselPictures is null when the key is absent, and an empty list when the key is
        // present but does not hold an array.
        carouselPictures = json.has("carousel_pictures") ? JSONList.strings(json.optJSONArray("carousel_pictures")) : null;
        // The colour text is kept raw and is parsed on each getBackgroundColor call. It defaults
        // to white only when the key is absent.
        backgroundColor = json.optString("background_color", "#FFFFFF");
        // These three stay null when their key is absent, while a present empty string is kept as
        // it is.
        shortDescription = json.has("short_description") ? json.optString("short_description") : null;
        cdu = json.has("cdu") ? json.optString("cdu") : null;
        overview = json.has("overview") ? json.optString("overview") : null;
        // Unlike carouselPictures, these lists are empty, never null, when the key is absent.
        categoryIds = JSONList.strings(json.optJSONArray("category_ids"));
        productCodes = JSONList.strings(json.optJSONArray("product_codes"));
        // Null when end_date is absent or is not in yyyy-MM-dd form.
        endDate = JSONList.date(json, "end_date");
        popularity = json.optInt("popularity");
    }

    /** True when the offer has a video or a quiz bonus the member can still earn. */
    public boolean isBonusAvailable() {
        // Example: a video in any other state plus a quiz whose state is available gives true.
        // With neither a video nor a quiz the result is false.
        return (video != null && video.getBonusState() == BonusState.available)
                || (quiz != null && quiz.getBonusState() == BonusState.available);
    }

    public String getOfferId() { return offerId; }
    public String getProgramId() { return programId; }
    public String getTitle() { return title; }
    public String getBrandId() { return brandId; }
    public String getUrlImg() { return urlImg; }
    public int getRequiredUnits() { return requiredUnits; }
    public int getDiscountType() { return discountType; }
    public double getDiscount() { return discount; }
    public Video getVideo() { return video; }
    public Quiz getQuiz() { return quiz; }
    public State getState() { return state; }
    public List<String> getCarouselPictures() { return carouselPictures; }
    /**
     * Color.parseColor throws IllegalArgumentException when the stored text is not a colour it
     * understands, such as an empty string.
     */
    public int getBackgroundColor() { return Color.parseColor(backgroundColor); }
    public String getShortDescription() { return shortDescription; }
    public String getCdu() { return cdu; }
    public String getOverview() { return overview; }
    public List<String> getCategoryIds() { return categoryIds; }
    public List<String> getProductCodes() { return productCodes; }
    public Date getEndDate() { return endDate; }
    public int getPopularity() { return popularity; }
}
