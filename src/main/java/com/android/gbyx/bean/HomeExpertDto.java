/*
 * Holds two lists of HomeUserExpertDto, each stored and returned by reference through plain
 * accessors.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class HomeExpertDto implements Serializable{

    /**
     * Either list stays null until its setter runs, so callers must check before iterating.
     */
    private List<HomeUserExpertDto> director_expert;
    private List<HomeUserExpertDto> vicedirector_expert;

    public List<HomeUserExpertDto> getDirector_expert() {
        return director_expert;
    }

    public void setDirector_expert(List<HomeUserExpertDto> director_expert) {
        this.director_expert = director_expert;
    }

    public List<HomeUserExpertDto> getVicedirector_expert() {
        return vicedirector_expert;
    }

    public void setVicedirector_expert(List<HomeUserExpertDto> vicedirector_expert) {
        this.vicedirector_expert = vicedirector_expert;
    }
}
