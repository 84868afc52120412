/*
 * Carries no fields; only the type of an instance conveys anything.
 */
package com.galnelor.abroad.moldel.eventbus;

public class EventWeightAndHeightAndAge {

    public EventWeightAndHeightAndAge() {
        super();
    }

}
