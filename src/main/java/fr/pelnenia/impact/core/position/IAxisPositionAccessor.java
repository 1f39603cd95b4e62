package fr.pelnenia.impact.core.position;

/**
 * Positions of an axis sampled at regular indexes.
 */
public interface IAxisPositionAccessor {

	int getPositionCount();

	double getPosition(int index);

	double getFirstPosition();

	double getLastPosition();

	double getPositionStep();

	/**
	 * Index of the position nearest to targetPosition.
	 */
	int getIndex(double targetPosition);
}
