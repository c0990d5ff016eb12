/*
 * Holds one page of a paged list response: a PageInfo describing the paging, plus the list payload
 * as an untyped Object. parseListPageInfo reads the "_links" and "page" objects of a response body
 * into a new PageInfo. It does not touch resultList, which callers fill through its setter, so a
 * new instance starts with both fields null.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import com.example.passengercar.jh.PassengerCarCarNet.utils.JsonUtils;

import org.json.JSONObject;

public class RequestListResult {
    private PageInfo pageInfo;
    /**
     * Typed as Object so any list type fits; callers must cast it back to whatever type they
     * stored.
     */
    private Object resultList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public Object getResultList() {
        return resultList;
    }

    public void setResultList(Object resultList) {
        this.resultList = resultList;
    }

    /**
     * Both sections are optional: without "_links" the four link fields stay null, and without
     * "page" the four counts stay 0, because optJSONObject and optInt return null or 0 instead of
     * throwing. The object itself must be non-null, or the first call throws NullPointerException.
     * Example: {"page":{"size":20,"totalElements":45,"totalPages":3,"number":0}} yields pageSize
     * 20, totalElements 45, totalPages 3, pageNumber 0 and all links null.
     */
    public static PageInfo parseListPageInfo(JSONObject object) {
        JSONObject linksJson = object.optJSONObject("_links");
        JSONObject pageJson = object.optJSONObject("page");
        PageInfo info = new PageInfo();
        if (linksJson != null) {
            // Each link is looked up through JsonUtils.parseJson with the path of rel name then
            // "href", for example "next" then "href". Whatever parseJson returns for a missing rel
            // is stored unchanged.
            info.setFirstPageLink(JsonUtils.parseJson(linksJson,
                    "first", "href"));
            info.setLastPageLink(JsonUtils.parseJson(linksJson,
                    "last", "href"));
            info.setNextPageLink(JsonUtils.parseJson(linksJson,
                    "next", "href"));
            info.setSelfPageLink(JsonUtils.parseJson(linksJson,
                    "self", "href"));
        }

        if (pageJson != null) {
            // optInt gives 0 for a missing or non-numeric value, so a 0 here cannot be told apart
            // from an absent field. "number" is stored exactly as the server sends it.
            info.setPageSize(pageJson.optInt("size"));
            info.setTotalElements(pageJson.optInt("totalElements"));
            info.setTotalPages(pageJson.optInt("totalPages"));
            info.setPageNumber(pageJson.optInt("number"));
        }

        return info;
    }

    /**
     * Plain holder for the four paging links and four counts; toString prints all eight for
     * logging.
     */
    public static class PageInfo {
        private String nextPageLink;
        private String selfPageLink;
        private String firstPageLink;
        private String lastPageLink;
        private int pageSize;
        private int totalElements;
        private int totalPages;
        private int pageNumber;

        public String getNextPageLink() {
            return nextPageLink;
        }

        public void setNextPageLink(String nextPageLink) {
            this.nextPageLink = nextPageLink;
        }

        public String getSelfPageLink() {
            return selfPageLink;
        }

        public void setSelfPageLink(String selfPageLink) {
            this.selfPageLink = selfPageLink;
        }

        public String getFirstPageLink() {
            return firstPageLink;
        }

        public void setFirstPageLink(String firstPageLink) {
            this.firstPageLink = firstPageLink;
        }

        public String getLastPageLink() {
            return lastPageLink;
        }

        public void setLastPageLink(String lastPageLink) {
            this.lastPageLink = lastPageLink;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public void setTotalElements(int totalElements) {
            this.totalElements = totalElements;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        @Override
        public String toString() {
            return "PageInfo [nextPageLink=" + nextPageLink
                    + ", selfPageLink=" + selfPageLink
                    + ", firstPageLink=" + firstPageLink
                    + ", lastPageLink=" + lastPageLink
                    + ", pageSize=" + pageSize
                    + ", totalElements=" + totalElements
                    + ", totalPages=" + totalPages
                    + ", pageNumber=" + pageNumber + "]";
        }

    }
}
