/*
 * Nested static classes mirror the JSON nesting query, results, channel, then location and item,
 * then condition and forecast. Gson matches each key to a field of the same name, and a key
 * missing from the reply leaves its field null. A caller walks the getters down from getQuery and
 * must check each level for null, above all results. Being static, each nested class can be
 * created without an enclosing instance.
 */
package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of the weather query: query.results.channel with the city, the build time and today's
 * condition and forecast. results is null when the city is unknown. Temperatures are strings in
 * degrees Fahrenheit.
 */
public class WeatherBean {

    public QueryBean query;

    public QueryBean getQuery() {
        return query;
    }

    public static class QueryBean {

        /**
         * Check this before calling getChannel, since an unknown city leaves it null.
         */
        public ResultsBean results;

        public ResultsBean getResults() {
            return results;
        }

        public static class ResultsBean {

            public ChannelBean channel;

            public ChannelBean getChannel() {
                return channel;
            }

            public static class ChannelBean {

                public LocationBean location;
                /**
                 * For example "Wed, 24 Oct 2018 06:59 PM AEDT".
                 */
                public String lastBuildDate;
                public ItemBean item;

                public LocationBean getLocation() {
                    return location;
                }

                public String getLastBuildDate() {
                    return lastBuildDate;
                }

                public ItemBean getItem() {
                    return item;
                }

                public static class LocationBean {

                    /**
                     * The city name as the reply gives it back.
                     */
                    public String city;

                    public String getCity() {
                        return city;
                    }
                }

                public static class ItemBean {

                    public ConditionBean condition;
                    /**
                     * Day by day from today, so entry 0 holds today's high and low.
                     */
                    public List<ForecastBean> forecast;

                    public ConditionBean getCondition() {
                        return condition;
                    }

                    public List<ForecastBean> getForecast() {
                        return forecast;
                    }

                    public static class ConditionBean {

                        /**
                         * The temperature is a string, so it has to be parsed, for example with
                         * Integer.parseInt, before any arithmetic.
                         */
                        public String temp;
                        public String text;

                        public String getTemp() {
                            return temp;
                        }

                        public String getText() {
                            return text;
                        }
                    }

                    public static class ForecastBean {

                        /**
                         * These are Fahrenheit strings too; entry 0 of forecast gives today's
                         * range.
                         */
                        public String high;
                        public String low;

                        public String getHigh() {
                            return high;
                        }

                        public String getLow() {
                            return low;
                        }
                    }
                }
            }
        }
    }
}
