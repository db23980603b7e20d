/*
 * Holds the app's own card data. MemberCardFragment turns the number into a decimal string and
 * uses the name for the own card. In the tests, number 123 shows as "0000123", rank "gold" picks
 * the gold image, an unknown rank picks the regular one, and designCard picks the design image.
 */
package jp.gartador.onestyle.data;

/**
 * アプリ自身の会員データ.
 */
public class MemberData {

    private String memberRank = ""; //会員ランク
    private boolean designCard = false; //デザインカード設定
    private String name = ""; //会員の名前
    /**
     * An int, so leading zeros are added only when the number is displayed.
     */
    private int memberNumber = 0; //会員番号

    public String getMemberRank() {
        return memberRank;
    }

    public void setMemberRank(String memberRank) {
        this.memberRank = memberRank;
    }

    public boolean isDesignCard() {
        return designCard;
    }

    public void setDesignCard(boolean designCard) {
        this.designCard = designCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }
}
