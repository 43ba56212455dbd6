/*
 * Plain data holder with one public field per value, each paired with a getter and setter that
 * read or write that field unchanged. No method validates, converts or derives anything, so what a
 * caller stores is exactly what later reads return.
 */
package cn.com.mimenix.bean;

public class Test {

    /**
     * Every field is public, so code can bypass the accessors; both routes reach the same storage.
     */
    public String applyGoods;
    public String applyGoodsName;
    public int applyGoodsType;
    public String applyStore;
    public String applyStoreName;
    public String bindingId;
    /**
     * Setters do no range checks, so negative counts or null strings are stored as given.
     */
    public int count;
    public String createTime;
    /**
     * Declared as Object, so any type or null can be held; readers must check or cast before using
     * the value.
     */
    public Object discount;
    public Object effectTime;
    public Object expirationTime;
    public int freeCount;
    /**
     * Int fields default to 0 and String or Object fields to null until set.
     */
    public int id;
    /**
     * An int, not a boolean; this class gives no meaning to particular values.
     */
    public int isUsable;
    public String name;
    public int publishUserId;
    public int type;

    public String getApplyGoods() {
        return applyGoods;
    }

    public void setApplyGoods(String applyGoods) {
        this.applyGoods = applyGoods;
    }

    public String getApplyGoodsName() {
        return applyGoodsName;
    }

    public void setApplyGoodsName(String applyGoodsName) {
        this.applyGoodsName = applyGoodsName;
    }

    public int getApplyGoodsType() {
        return applyGoodsType;
    }

    public void setApplyGoodsType(int applyGoodsType) {
        this.applyGoodsType = applyGoodsType;
    }

    public String getApplyStore() {
        return applyStore;
    }

    public void setApplyStore(String applyStore) {
        this.applyStore = applyStore;
    }

    public String getApplyStoreName() {
        return applyStoreName;
    }

    public void setApplyStoreName(String applyStoreName) {
        this.applyStoreName = applyStoreName;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Object getDiscount() {
        return discount;
    }

    public void setDiscount(Object discount) {
        this.discount = discount;
    }

    public Object getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(Object effectTime) {
        this.effectTime = effectTime;
    }

    public Object getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Object expirationTime) {
        this.expirationTime = expirationTime;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsUsable() {
        return isUsable;
    }

    public void setIsUsable(int isUsable) {
        this.isUsable = isUsable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
