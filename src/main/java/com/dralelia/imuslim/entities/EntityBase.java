package com.dralelia.imuslim.entities;

/**
 * Base of the entities read from the databases.
 */
public class EntityBase {
}
