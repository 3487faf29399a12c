/*
 * One income or expense line in the money details list, with the amount kept as text rather than a
 * number.
 */
package com.ixravel.parking.model;

/**
 * 资金明细的一项
 */
public class ListMoneyDetailsBean {

    /** 收支名称 */
    private String consumName;
    private String createTime;
    /** 0 收入，1 支出 */
    private int isInCame;
    private String amount;

    public String getConsumName() {
        return consumName;
    }

    public void setConsumName(String consumName) {
        this.consumName = consumName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * An omitted value reads as 0, which is the income code.
     */
    public int getIsInCame() {
        return isInCame;
    }

    public void setIsInCame(int isInCame) {
        this.isInCame = isInCame;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
