package ca.syberia.licence.dongle;

/**
 * Makes the validators that bind a licence to a licence dongle.
 */
public interface DongleValidatorCreator {

  /** @return A validator for the dongle with the id. */
  DongleValidator createDongleValidator(String dongleId);
}
