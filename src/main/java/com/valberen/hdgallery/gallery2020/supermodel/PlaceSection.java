/*
 * Holds one place section header: a city name, a cover string and how many items the section
 * holds.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

public class PlaceSection
{
    private String city;
    private String dCover;
    private int dItemCount;

    public PlaceSection(String city, String dCover, int dItemCount)
    {
        this.city = city;
        this.dCover = dCover;
        this.dItemCount = dItemCount;
    }

    public String getSectionCity()
    {
        return city;
    }

    public void setSectionCity(String city)
    {
        this.city = city;
    }

    public String getCover()
    {
        return dCover;
    }

    public void setCover(String dCover)
    {
        this.dCover = dCover;
    }

    public int getItemCount()
    {
        return dItemCount;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    /**
     * The city value is printed under the label "Timestamp", not "city".
     */
    @Override
    public String toString()
    {
        return "Section{" +
                "Timestamp='" + city + '\'' +
                ", dCover='" + dCover + '\'' +
                ", itemCount=" + dItemCount +
                '}';
    }
}
