package app.device;

/**
 * Holds the state a parser state works on and takes the states it passes on.
 */
interface Container {
  ParserState getTarget();

  void forward(ParserState state);
}
