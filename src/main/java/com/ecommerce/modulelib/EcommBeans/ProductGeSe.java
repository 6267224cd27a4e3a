/*
 * Holds one catalogue product together with the order fields of a report row, as plain getters and
 * setters that store values as set, with no validation or conversion. A single static slot, shared
 * by every caller in the process, carries the product chosen for purchase from one screen to the
 * next: one screen sets it and a later one reads it back.
 */
package com.ecommerce.modulelib.EcommBeans;

import java.io.File;

/**
 * A product of the catalogue, and a row of the order report (the order fields). The product the
 * member picked to buy is kept in the static selected slot.
 */
public class ProductGeSe {

    /**
     * The one shared slot stays null until setSelectedProduct is called, and each call replaces
     * the product kept before, so only one chosen product is held at a time.
     */
    private static ProductGeSe selectedProduct;

    private int Product_id;
    private String Product_name;
    /**
     * Prices, discount and shipping charge are kept as text as received. Nothing in the class
     * parses them, so a caller doing arithmetic must convert them and handle text that isn't a
     * number.
     */
    private String Product_mrp;
    private String Product_dealer_price;
    private String Product_discount;
    private String Product_shipping_charge;
    private int Category_id;
    private String Category_name;
    /**
     * The thumbnail is held both as a File and by name. The two are set separately, and nothing
     * keeps them in step.
     */
    private File ThumbImageFile;
    private String ThumbImageName;
    private String ImageName;
    private String ItemDescription;
    /**
     * Order fields used by report rows. Like the prices, Quantity and TotalAmount are plain text,
     * and any field never set returns null.
     */
    private String OrderId;
    private String OrderDate;
    private String Quantity;
    private String TotalAmount;
    private String Status;

    public static ProductGeSe getSelectedProduct() {
        return selectedProduct;
    }

    public static void setSelectedProduct(ProductGeSe product) {
        selectedProduct = product;
    }

    public int getProduct_id() {
        return Product_id;
    }

    public void setProduct_id(int product_id) {
        Product_id = product_id;
    }

    public String getProduct_name() {
        return Product_name;
    }

    public void setProduct_name(String product_name) {
        Product_name = product_name;
    }

    public String getProduct_mrp() {
        return Product_mrp;
    }

    public void setProduct_mrp(String product_mrp) {
        Product_mrp = product_mrp;
    }

    public String getProduct_dealer_price() {
        return Product_dealer_price;
    }

    public void setProduct_dealer_price(String product_dealer_price) {
        Product_dealer_price = product_dealer_price;
    }

    public String getProduct_discount() {
        return Product_discount;
    }

    public void setProduct_discount(String product_discount) {
        Product_discount = product_discount;
    }

    public String getProduct_shipping_charge() {
        return Product_shipping_charge;
    }

    public void setProduct_shipping_charge(String product_shipping_charge) {
        Product_shipping_charge = product_shipping_charge;
    }

    public int getCategory_id() {
        return Category_id;
    }

    public void setCategory_id(int category_id) {
        Category_id = category_id;
    }

    public String getCategory_name() {
        return Category_name;
    }

    public void setCategory_name(String category_name) {
        Category_name = category_name;
    }

    public File getThumbImageFile() {
        return ThumbImageFile;
    }

    public void setThumbImageFile(File thumbImageFile) {
        ThumbImageFile = thumbImageFile;
    }

    public String getThumbImageName() {
        return ThumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        ThumbImageName = thumbImageName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
