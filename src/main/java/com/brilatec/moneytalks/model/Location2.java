/*
 * A place with a numeric id, name, address, city and country, which can also act as a link with an
 * icon, colour and URL. Fields other than id are filled through setters after construction, and
 * address, city, icon and url are the ones with getters.
 */
package com.brilatec.moneytalks.model;

final public class Location2 {
        /**
         * The id is set here only; no other method writes it.
         */
        public Location2(int id) {
                super();
                this.id = id;
        }

        private int id;
        private String name;
        public final void setName(String name) {
                this.name = name;
        }

        public final String getAddress() {
                return this.address;
        }

        public final void setAddress(String address) {
                this.address = address;
        }

        public final String getCity() {
                return this.city;
        }

        public final void setCity(String city) {
                this.city = city;
        }

        public final void setCountry(String country) {
                this.country = country;
        }

        private String address;
        private String city;
        private String country;

        /**
         * As a link: its icon glyph, the icon's colour and the address it opens.
         */
        private String icon;
        private String color;
        private String url;

        public final String getIcon() {
                return this.icon;
        }

        public final void setIcon(String icon) {
                this.icon = icon;
        }

        public final void setColor(String color) {
                this.color = color;
        }

        public final String getUrl() {
                return this.url;
        }

        public final void setUrl(String url) {
                this.url = url;
        }
}
