/*
 * Collects content fields through chained setters, each storing one value and returning the same
 * builder, and build passes the builder itself to a Contact constructor. Only id and persistentId
 * are set at construction; every other field stays null, and order stays 0, until its setter runs.
 */
package de.teldatix.android.eyeguidecf.model;

class ContentBuilder {
    String id;
    String persistentId;
    String firmaId;
    String title;
    String stand;
    String halle;
    String info;
    String logo;
    String web;
    String splashId;
    String pictures;
    String pictureTexts;
    int order;


    /**
     * Both identifiers are fixed here, and no setter changes either of them.
     */
    public ContentBuilder(String id, String persistentId){
        this.id = id;
        this.persistentId = persistentId;
    }

    public ContentBuilder setOrder(int order) {
        this.order = order;
        return  this;
    }

    public ContentBuilder setTitle(String title) {
        this.title = title;
        return  this;
    }

    public Contact build() {
      return new Contact(this);
    }

    /**
     * The hall value is stored in the field named halle.
     */
    public ContentBuilder setHall(String hall) {
        this.halle = hall;
        return this;
    }

    public ContentBuilder setStand(String stand) {
        this.stand = stand;
        return this;
    }

    public ContentBuilder setInfo(String info) {
        this.info = info;
        return this;
    }

    public ContentBuilder setFirmaId(String firmaId) {
        this.firmaId = firmaId;
        return this;
    }

    public ContentBuilder setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public ContentBuilder setWeb(String web) {
        this.web = web;
        return this;
    }

    /**
     * The argument named catalogId is stored in splashId.
     */
    public ContentBuilder setSplashId(String catalogId) {
        this.splashId = catalogId;
        return this;
    }

    public ContentBuilder setPictures(String pictures) {
        this.pictures = pictures;
        return this;
    }

    public ContentBuilder setPictureTexts(String pictureTexts) {
        this.pictureTexts = pictureTexts;
        return this;
    }
}
