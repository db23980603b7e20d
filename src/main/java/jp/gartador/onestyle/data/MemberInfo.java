/*
 * One card from another source; only the name can change, through setName when
 * RootActivityImpl.sendEvent handles a rename. The number is a free-form string ("A-0012" in the
 * tests), and its digits and length decide the barcode format and how the number is cut on the
 * page.
 */
package jp.gartador.onestyle.data;

/**
 * 会員カード1枚分の情報.
 */
public class MemberInfo {

    private String number; //会員番号
    private String name; //カードの名前
    private String memberId; //会員ID
    private String shopId; //店舗ID
    private String cardName; //カード名

    /**
     * Values are stored as given with no checks; the own card is built with empty IDs and card
     * name.
     */
    public MemberInfo(String number, String name, String memberId, String shopId, String cardName) {
        this.number = number;
        this.name = name;
        this.memberId = memberId;
        this.shopId = shopId;
        this.cardName = cardName;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getCardName() {
        return cardName;
    }
}
