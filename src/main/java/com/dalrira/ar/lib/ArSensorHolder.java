/*
 * Holds the AR layer's sensor handles and five scratch Matrix objects so they are created once and
 * reused. The matrices are allocated in the constructor and never replaced, so each getter returns
 * the same shared instance, and a write by one caller is seen by every other. The sensor, manager,
 * rotation sensor and sensor list start null and stay null until their setters are called.
 */
package com.dalrira.ar.lib;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dalrira.ar.lib.render.Matrix;

import java.util.List;

final class ArSensorHolder {

    private final ArContext arContext;
    private Sensor sensor;
    private SensorManager sensorManager;
    /**
     * Raw List, so callers cast the elements themselves. It is null until setSensorList is called.
     */
    private List sensorList;
    private Sensor rotationSensor;
    private Matrix mainMatrix;
    private Matrix secondMatrix;
    private Matrix thirdMatrix;
    private Matrix fourthMatrix;
    private Matrix fifthMatrix;

    public ArSensorHolder(ArLayerView view, ArContext arContext) {
        this.arContext = arContext;
        mainMatrix = new Matrix();
        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();
        fourthMatrix = new Matrix();
        fifthMatrix = new Matrix();
    }

    public final Sensor getSensor() {
        return sensor;
    }

    public final SensorManager getSensorManager() {
        return sensorManager;
    }

    public final ArContext getArContext() {
        return arContext;
    }

    public final Matrix getMainMatrix() {
        return mainMatrix;
    }

    public final List getSensorList() {
        return sensorList;
    }

    public final void setSensor(Sensor tmpSensor) {
        sensor = tmpSensor;
    }

    public final void setSensorManager(SensorManager tmpSensorMgr) {
        sensorManager = tmpSensorMgr;
    }

    public final void setSensorList(List list) {
        sensorList = list;
    }

    public final Sensor getRotationSensor() {
        return rotationSensor;
    }

    public final Matrix getSecondMatrix() {
        return secondMatrix;
    }

    public final void setRotationSensor(Sensor tmpSensor) {
        rotationSensor = tmpSensor;
    }

    public final Matrix getThirdMatrix() {
        return thirdMatrix;
    }

    public final Matrix getFourthMatrix() {
        return fourthMatrix;
    }

    public final Matrix getFifthMatrix() {
        return fifthMatrix;
    }
}
