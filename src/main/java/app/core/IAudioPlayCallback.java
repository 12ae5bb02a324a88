/*
 * Adds no methods. Its Stub lets a class extend the base stub and still be passed as this type.
 */
package app.core;

/**
 * The player events as PlayControl receives them: AudioPlayCallback under the type
 * IAudioPlayService.setRegisterCallback takes.
 */
public interface IAudioPlayCallback extends AudioPlayCallback {

    abstract class Stub extends AudioPlayCallback.Stub implements IAudioPlayCallback {
    }
}
