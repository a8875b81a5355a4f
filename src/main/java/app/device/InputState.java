/*
 * Holds the character source that an input is read from.
 */
package app.device;

import api.CharSource;

final class InputState {
  CharSource input;
}
