package cn.weltanor.YouYibiling.event;

/**
 * An Alipay account picked for withdrawal (selected true), or one no longer usable (false).
 */
public class CardSelectEvent {
    String cardNo;
    String cardId;
    /**
     * Check selected before using cardNo and cardId. false means the account is no longer usable.
     */
    boolean selected;

    public CardSelectEvent(String cardNo, String cardId, boolean selected) {
        this.cardNo = cardNo;
        this.cardId = cardId;
        this.selected = selected;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardId() {
        return cardId;
    }

    public boolean isSelected() {
        return selected;
    }
}
